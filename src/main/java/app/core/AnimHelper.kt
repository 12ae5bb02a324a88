/*
 * Plays a press pulse in which both scales go from 1 to 0.95 and back together over 200 ms. A null
 * view is ignored.
 */
package app.core

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * A short press pulse on a tapped view; the listener hears when it ends.
 */
object AnimHelper {
    @JvmStatic
    fun animate(view: View?, listener: Animator.AnimatorListener?) {
        if (view == null) return
        val pulse = AnimatorSet()
        pulse.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.95f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.95f, 1f))
        pulse.duration = 200
        // The listener is added before start, so it also hears the start.
        listener?.let { pulse.addListener(it) }
        pulse.start()
    }
}
