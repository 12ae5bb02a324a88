/*
 * Shows a task creator's avatar, name and signature in a row inflated from a layout, with a fixed
 * filter label. The caller passes a TaskCreator to setData: a non-null creator fills the row and
 * makes it visible, and a null one hides the whole view.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.ImageLoader5
import app.core.ImageOptions2
import app.core.findView
import app.core.select
import com.quavivik.hsview.roundimageview.RoundedImageView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCreator

class LessonMenuCreatorView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    var avatarView: RoundedImageView? = null
    var nameTextView: TextView? = null
    var signatureTextView: TextView? = null
    var vImageView: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_menu_creator, this)
        avatarView = findView(R.id.lesson_menu_creator_avatar) as RoundedImageView
        nameTextView = findView(R.id.lesson_menu_creator_name) as TextView
        signatureTextView = findView(R.id.lesson_menu_creator_sig) as TextView
        (findView(R.id.tv) as TextView?)?.text = context?.getString(R.string.lesson_menu_filter_creator)
    }

    fun setData(creator: TaskCreator?) {
        creator?.run {
            nameTextView?.text = name.trim()
            ImageLoader5.displayImage(imageUrl, avatarView, ImageOptions2.getDefault())
            val introduction = introduction
            // A null introduction leaves the signature view as it was and only makes the container
            // visible.
            if (introduction == null) {
                visibility = View.VISIBLE
            } else {
                signatureTextView?.text = introduction.signature
                // TextUtils.isEmpty is true for both a null and an empty signature, and that is
                // the condition handed to select to choose between GONE and VISIBLE.
                signatureTextView?.visibility = select(TextUtils.isEmpty(introduction.signature), View.GONE, View.VISIBLE)
                visibility = View.VISIBLE
            }
        } ?: kotlin.run {

            // Reached only for a null creator, because the run block above ends in an if/else of
            // assignments and so yields Unit, never null.
            visibility = View.GONE
        }
    }
}
