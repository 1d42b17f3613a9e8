package com.elnevia.android.ui.onboarding

import android.animation.Animator

/**
 * This state is used to onboard the user on how to enter a W3W address via voice.
 */
class StateVoiceEntry
/**
 * Sole constructor.
 * @param onboardingView Caller view.
 */
(
    /**
     * Caller view.
     */
    onboardingView: MainOnboardingView) : State(onboardingView, OnbStateId.STATE_VOICE_ENTRY) {
    /**
     * See [State.displayState]
     */
    override fun displayState() {

        // A dismissed onboarding or a cancelled state returns before any animation or listener
        // notification.
        if (OnbEventHandler.isDismissed) {

            return
        } else if (isCancelled) {

            return
        }

        // The background animation's returned value delays both the 'Dismiss' button and the
        // content.
        val duration = onboardingView.animateVoiceEntryBackground()
        // Show the 'Dismiss' button.
        if (!onboardingView.isDismissButtonVisible) {
            onboardingView.animateButtonIn(duration)
        }
        onboardingView.showVoiceEntryContent(this, duration)
    }

    /**
     * See [State.onTextAnimationStart]
     */
    override fun onTextAnimationStart(animation: Animator?) {
        super.onTextAnimationStart(animation)
        setVoiceEntryState()
        // The intro flag is cleared as the text starts animating, right after the listener is
        // told.
        OnbEventHandler.isIntroRunning = false
    }

    /**
     * Notifies the listener that the 'Voice entry' state is active.
     */
    private fun setVoiceEntryState() {
        if (onbStateChangedListener != null) {
            onbStateChangedListener!!.onStateChanged(OnbStateId.STATE_VOICE_ENTRY)
        }
    }

}
