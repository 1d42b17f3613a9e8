package com.elnevia.android.ui.onboarding

import android.animation.Animator

/**
 * This state is used to onboard the user on how to save a W3W address.
 */
class StateSave
/**
 * Sole constructor.
 * @param onboardingView Caller view.
 */
(
    /**
     * Caller view.
     */
    onboardingView: MainOnboardingView) : State(onboardingView, OnbStateId.STATE_SAVE) {
    /**
     * See [State.displayState]
     */
    override fun displayState() {

        // A dismissed onboarding or a cancelled state returns before any animation, so the
        // listener is not notified either.
        if (OnbEventHandler.isDismissed) {
            return
        } else if (isCancelled) {
            return
        }

        var duration = 0
        // The returned value delays the 'Dismiss' button's entry so it follows the background.
        duration = onboardingView.ensureBackgroundVisible(duration)
        // Show the 'Dismiss' button.
        if (!onboardingView.isDismissButtonVisible) {
            onboardingView.animateButtonIn(duration)
        }
        // The listener is also notified from onTextAnimationStart, so it may receive STATE_SAVE
        // twice.
        setSaveState()
    }

    /**
     * See [State.onTextAnimationStart]
     */
    override fun onTextAnimationStart(animation: Animator?) {
        super.onTextAnimationStart(animation)
        setSaveState()
    }

    /**
     * Notifies the listener that the 'Save' state is active.
     */
    private fun setSaveState() {
        if (onbStateChangedListener != null) {
            onbStateChangedListener!!.onStateChanged(OnbStateId.STATE_SAVE)
        }
    }

}
