/*
 * Shows a full-screen bottom popup built from a subclass-supplied view, with fade and slide
 * animations on show and on dismiss. The constructor calls createView, looks up the background,
 * root and body views, and makes a tap on the root dismiss. Closing fades the background and
 * slides the body out. When the slide ends, the window dismissal is posted and the result reaches
 * popOnDismissListener.
 */
package app.core

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.quavivik.hsview.R

abstract class PopupController(context: Context) {

    var context: Context = context
    protected var backgroundView: View? = null
    protected var rootView: View? = null
    protected var contentView: View? = null

    protected var popup: PopupContainer? = null

    var popOnDismissListener: PopupWindow.OnDismissListener? = null

    init {
        val contentView = createView()
        backgroundView = contentView.findView(R.id.background_view)
        rootView = contentView.findView(R.id.root_view)
        this.contentView = contentView.findView(R.id.body)
        rootView?.setOnClickListener {
            dismiss()
        }
        // Match-parent size lets the root view span the screen, so taps around the body reach its
        // dismiss listener.
        popup = PopupContainer(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val dw = ColorDrawable(0)
        popup?.setBackgroundDrawable(dw)
        popup?.setOutsideTouchable(true)
        popup?.setFocusable(true)
        // A dismissal requested by the popup plays the closing animation first
        popup?.state?.callback = object : PopupState.Callback {
            override fun onDismiss(block: () -> Unit) {
                dismissWithAnim(block)
            }
        }
        popup?.setOnDismissListener { popOnDismissListener?.onDismiss() }
    }

    abstract fun createView(): View

    protected fun showView(anchor: View) {
        popup?.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)

        // This runs after showAtLocation and makes the root visible again if an earlier dismiss
        // set it to GONE.
        playShowAnimation()
    }

    protected fun playShowAnimation() {
        rootView?.visibility = View.VISIBLE
        backgroundView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in))
        contentView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.exercise_exp_bottom_in))
    }

    protected fun dismiss() {
        dismissWithAnim { }
    }

    /**
     * The caller's endAnim runs when the body's slide-out ends, right after the dismissal is
     * posted, so it can run before the window actually closes.
     */
    protected fun dismissWithAnim(endAnim: () -> Unit) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        val animationClose = AnimationUtils.loadAnimation(context, R.anim.exercise_exp_bottom_out)
        animation.duration = 350
        animation.fillAfter = true
        animationClose.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Posting moves the hiding and the window dismissal out of the animation callback.
                contentView?.post {
                    rootView?.visibility = View.GONE
                    popup?.dismiss()
                }
                endAnim()
            }

            override fun onAnimationStart(animation: Animation) {
                // Marks the popup state as dismissing once the close animation starts.
                popup?.state?.setDismissing(true)
            }
        })
        backgroundView?.startAnimation(animation)
        contentView?.startAnimation(animationClose)
    }
}
