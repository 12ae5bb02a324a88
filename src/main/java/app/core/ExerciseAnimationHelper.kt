/*
 * Plays a 300 ms cross-fade: the old view dims to 0.4 alpha and comes back to full while the new
 * view fades in from transparent. Both entry points, with a callback or with a listener, end in
 * animateWithListener.
 */
package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Cross-fades a spoken question's record button into its score.
 */
object ExerciseAnimationHelper {

    private const val DURATION = 300L

    fun animate(from: View?, to: View?) = animateWithListener(from, to, null)

    fun animateWithCallback(from: View?, to: View?, callback: () -> Unit) =
            animateWithListener(from, to, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = callback()
            })

    fun animateWithListener(from: View?, to: View?, listener: AnimatorListenerAdapter?) {
        val set = AnimatorSet()
        // A null view adds no animator, so either side may be missing; with both null the set
        // starts empty.
        val parts = listOfNotNull(from?.let { ObjectAnimator.ofFloat(it, "alpha", 1f, 0.4f, 1f) },
                to?.let { ObjectAnimator.ofFloat(it, "alpha", 0f, 1f) })
        set.playTogether(parts)
        set.duration = DURATION
        listener?.let { set.addListener(it) }
        set.start()
    }
}
