/*
 * Places a coloured circle and a language image at a target rectangle, and animates the circle
 * growing over the overlay or shrinking back. renderCircleView should run first, because it sets
 * both children's margins and resets their scale to 1. toggleScale then picks a direction from the
 * circle's current scale, so successive calls alternate between expanding and collapsing. The
 * overlay becomes visible on each toggle and is hidden only after a collapse finishes.
 */
package com.quavivik.normandy.app.guide.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.model.GuideLang

class GuideOverlayView(context: Context?, attrs: AttributeSet?)
    : RelativeLayout(context, attrs) {

    /**
     * Target scale when expanding; toggleScale compares scaleX with 1 to choose between this value
     * and 1.
     */
    val MAX_SCALE = 20f
    val ANIM_DURATION = 500L

    lateinit var mCircleColorView: CircleColorView
    lateinit var mImageView: ImageView

    init {
        View.inflate(context, R.layout.view_guide_overlay, this)
        mCircleColorView = findViewById<View>(R.id.circleColorView) as CircleColorView
        mImageView = findViewById<View>(R.id.imageView) as ImageView
    }

    fun renderCircleView(guideLang: GuideLang, rect: Rect) {
        mCircleColorView.mCircleColor = guideLang.circleColor
        mCircleColorView.mBorderRadius = 0f
        mCircleColorView.postInvalidate()
        mImageView.setImageResource(guideLang.langImageResId)
        resetViewPosition(mCircleColorView, rect)
        resetViewPosition(mImageView, rect)
    }

    private fun resetViewPosition(view: View, rect: Rect) {
        // The cast assumes margin-based layout params; only the rectangle's top-left corner is
        // used, and its width and height are ignored.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = rect.left
        layoutParams.topMargin = rect.top
        view.layoutParams = layoutParams
        view.scaleX = 1f
        view.scaleY = 1f
    }

    fun toggleScale() {
        visibility = View.VISIBLE
        // A circle at scale 1 grows to 20; at any other scale, including partway through an
        // animation, it shrinks back to 1.
        val sx = if (mCircleColorView.scaleX == 1f) MAX_SCALE else 1f
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, sx)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, sx)
        val animator : ObjectAnimator
        animator = ObjectAnimator.ofPropertyValuesHolder(mCircleColorView, scaleXHolder, scaleYHolder)
                .setDuration(ANIM_DURATION)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // sx is captured by the listener, so only a collapsing animation hides the overlay
                // when it ends.
                if (sx == 1f) {
                    visibility = View.INVISIBLE
                }
            }
        })
        animator.start()
    }
}
