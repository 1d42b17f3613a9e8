package com.elnevia.android.ui.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

/**
 * Keeps the map's unlock-pin animation that follows the onboarding view in and out, and the pin's
 * Y before the first move, so a layout change can stop it and put the pin back.
 */
class OnboardingMapAnimatorsHandler {
    var initialUnlockPinY = 0f
    private var unlockPinAnimator: ViewPropertyAnimator? = null
    private var running = false

    /**
     * The previous animation, if any, is cancelled; the new one counts as running from now until it
     * ends or is cancelled.
     */
    fun setUnlockPinAnimator(animator: ViewPropertyAnimator) {
        if (unlockPinAnimator !== animator) unlockPinAnimator?.cancel()
        unlockPinAnimator = animator
        running = true
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                running = false
            }

            override fun onAnimationCancel(animation: Animator) {
                running = false
            }
        })
    }

    fun isRunning(): Boolean = running

    fun cancelAnimators() {
        unlockPinAnimator?.cancel()
        running = false
    }
}
