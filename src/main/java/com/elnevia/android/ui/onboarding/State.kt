package com.elnevia.android.ui.onboarding

import android.animation.Animator

/**
 * One step of the onboarding tutorial, shown on the onboarding view. A state listens to the
 * view's text animations; the listener hears which state became active.
 */
abstract class State(protected val onboardingView: MainOnboardingView, val stateId: OnbStateId) :
    MainOnboardingView.TextAnimatorListener {

    enum class OnbStateId {
        STATE_NONE, STATE_SEARCH, STATE_SATELLITE, STATE_GRID, STATE_DRAG_MAP, STATE_SAVE,
        STATE_NAVIGATION, STATE_VOICE_ENTRY
    }

    interface OnbStateChangedListener {
        fun onStateChanged(stateId: OnbStateId)
    }

    /**
     * Set when the onboarding is reset; a cancelled state shows nothing until displayed again.
     */
    var isCancelled = false

    var onbStateChangedListener: OnbStateChangedListener? = null

    abstract fun displayState()

    override fun onTextAnimationStart(animation: Animator?) {}

    override fun onTextAnimationCancel(animation: Animator?) {}

    override fun onTextAnimationEnd(animation: Animator?) {}
}
