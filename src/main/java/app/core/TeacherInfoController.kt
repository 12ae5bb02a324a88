/*
 * Binds a teacher profile panel: the constructor looks up image, text, audio and gratuity views
 * under the given root, and render fills them from a TaskCreator. Every view field and creator
 * property is read through safe calls, so a null creator or an absent view is skipped. Gratuity
 * display and reporting belong to a TeacherGratuityController that is created once in init. render
 * and triggerShowGratuitySuccessDialog forward to that controller, and stopAudio halts the
 * background audio view.
 */
package app.core

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hstask.teacher.TeacherAudioView
import com.quavivik.hstask.teacher.gratuity.TeacherGratuityController

/**
 * @brief 包含老师简介、头像、打赏等功能
 */
class TeacherInfoController(view: View) {
    // teacher info
    private var backgroundView: ImageView? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var followerCountView: TextView? = null
    private var mottoView: TextView? = null
    private var mottoLayout: View? = null
    private var briefindView: TextView? = null
    private var briefLayout: View? = null
    private var audioView: TeacherAudioView? = null
    // teacher gratuity
    private var gratuityButton: View? = null
    private var gratuityTotalCountTxtView: TextView? = null

    private var teacherGratuityController: TeacherGratuityController? = null

    init {
        backgroundView = view.findViewById<ImageView>(R.id.teacher_background_image)
        avatarView = view.findViewById<ImageView>(R.id.teacher_avatar)

        nameView = view.findViewById<TextView>(R.id.teacher_name)
        followerCountView = view.findViewById<TextView>(R.id.teacher_follower_count)
        mottoView = view.findViewById<TextView>(R.id.teacher_motto)
        mottoLayout = view.findViewById<View>(R.id.teacher_motto_layout)
        briefindView = view.findViewById<TextView>(R.id.teacher_brief)
        briefLayout = view.findViewById<View>(R.id.teacher_brief_layout)
        audioView = view.findViewById<TeacherAudioView>(R.id.teacher_audio)

        gratuityButton = view.findViewById<View>(R.id.teacher_gratuity_button)
        gratuityTotalCountTxtView = view.findViewById<TextView>(R.id.teacher_gratuity_total)

        // The callback reports a gratuity_teacher_personal event with the teacher id as a string;
        // a null id is passed on as null.
        teacherGratuityController = TeacherGratuityController(gratuityButton, gratuityTotalCountTxtView, 8, { teacherId ->
            ShareReporter.instance().event(view.context, "gratuity_teacher_personal")
                    .param("gratuity_teacher_id", teacherId?.toString())
                    .report()
        })
    }

    fun render(creator: TaskCreator?) {
        ImageLoader5.displayImage(creator?.introduction?.backgroundImageUrl, backgroundView, ImageOptions2.getDefault())
        ImageLoader5.displayImage(creator?.imageUrl, avatarView, ImageOptions2.getAvatarOptions())
        nameView?.text = creator?.name
        // A null creator or a null hot count shows 0 in the formatted follower text.
        followerCountView?.text = ResourceHelper.getString(R.string.teacher_follower_count, creator?.hot ?: 0)
        mottoView?.text = creator?.introduction?.signature
        briefindView?.text = creator?.introduction?.backgroundText
        val backgroundAudioUrl = creator?.introduction?.backgroundAudioUrl
        audioView?.audioUrl = backgroundAudioUrl


        // The condition reads the text just assigned, so a null or whitespace-only signature
        // counts as empty.
        mottoLayout?.visibility = select(mottoView?.text?.trim().isNullOrEmpty(), View.GONE, View.VISIBLE)
        // The URL is assigned to the audio view even when blank, but the view is shown only for a
        // non-blank URL.
        if (backgroundAudioUrl != null && backgroundAudioUrl.trim().isNotEmpty()) {
            audioView?.visibility = View.VISIBLE
        } else {
            audioView?.visibility = View.GONE
        }
        // Same check as the motto row: a null or whitespace-only brief counts as empty.
        briefLayout?.visibility = select(briefindView?.text?.trim().isNullOrEmpty(), View.GONE, View.VISIBLE)

        // Passes the same, possibly null, creator on to the gratuity controller.
        teacherGratuityController?.render(creator)
    }

    fun stopAudio() {
        audioView?.stop()
    }

    /**
     * Does nothing if the gratuity controller is null, because the call goes through a safe call.
     */
    fun triggerShowGratuitySuccessDialog(activity: Activity) {
        teacherGratuityController?.triggerShowGratuitySuccessDialog(activity)
    }
}
