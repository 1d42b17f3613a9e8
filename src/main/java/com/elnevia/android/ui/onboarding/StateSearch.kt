package com.elnevia.android.ui.onboarding

import android.animation.Animator

import com.elnevia.android.R

/**
 * This state is used to onboard the user on how to search for a W3W address.
 */
class StateSearch
/**
 * Sole constructor.
 * @param onboardingView Caller view.
 */
(
    /**
     * Caller view.
     */
    onboardingView: MainOnboardingView) : State(onboardingView, OnbStateId.STATE_SEARCH) {

    /**
     * See [State.displayState]
     */
    override fun displayState() {

        // Staggered delays: old text leaves at once, the image at 500, then the button and new
        // text together at 1000.
        onboardingView.animateTextOut(0)
        onboardingView.animateImageOut(500)
        onboardingView.animateButtonIn(1000)
        onboardingView.animateTextChange(R.string.map_onboarding_search_place, 1000, this)
    }

    /**
     * See [State.onTextAnimationStart]
     */
    override fun onTextAnimationStart(animation: Animator?) {
        super.onTextAnimationStart(animation)
        // Notification waits for the text animation to start, so it trails displayState by that
        // delay.
        if (onbStateChangedListener != null) {
            onbStateChangedListener!!.onStateChanged(OnbStateId.STATE_SEARCH)
        }
    }

    override fun onTextAnimationEnd(animation: Animator?) {
        super.onTextAnimationEnd(animation)
        // The intro flag is cleared only after the search text finishes animating.
        OnbEventHandler.isIntroRunning = false
    }
}
