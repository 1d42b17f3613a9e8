/*
 * Keeps the onboarding flow's shared flags in one process-wide singleton and passes each user or
 * map event on to a single registered listener. Most methods only make the listener call, so with
 * no listener registered the event is dropped. startOnboarding, resetStates and dismiss also
 * change the flags before forwarding. A dismiss that resets also logs an analytics finish and
 * saves completion.
 */
package com.elnevia.android.ui.onboarding

import android.util.Log
import com.elnevia.analyticsfactory.AnalyticsEventsFactory
import com.elnevia.android.W3WApplication

/**
 * Class to handle events related to the onboarding process. Other objects can trigger
 * changes onboarding by calling this class. It will forward the calls to an OnbEventListener
 * object, if one is registered.
 */

object OnbEventHandler {
    /**
     * Only one listener is held, so registering another replaces the previous one.
     */
    var onbEventListener: OnbEventListener? = null
    var currentStateId = State.OnbStateId.STATE_NONE
    var isDismissed = true
    var isRunning = false
    var isIntroRunning = false

    /**
     * The reset runs first, so the listener gets resetStates before startOnboarding, and the flags
     * end as running and not dismissed.
     */
    fun startOnboarding() {
        resetStates()   // make sure we are not already in state
        isRunning = true
        isDismissed = false
        onbEventListener?.startOnboarding()
    }

    /*
     * Call this when the user taps on the search text field.
     */
    fun searchTapped() {
        onbEventListener?.searchTapped()
    }

    fun saveDelayTimeout() {
        onbEventListener?.saveDelayTimeout()
    }

    fun mapTypeChanged(isMapNormal: Boolean) {
        onbEventListener?.mapTypeChanged(isMapNormal)
    }

    fun gridDrawn() {
        onbEventListener?.gridDrawn()
    }

    fun searchResultSelected() {
        onbEventListener?.searchResultSelected()
    }

    fun locationSaved() {
        onbEventListener?.locationSaved()
    }

    fun getDirections() {
        onbEventListener?.getDirections()
    }

    fun displayState(stateId: State.OnbStateId) {
        onbEventListener?.displayState(stateId)
    }

    fun resetStates() {
        Log.d("ADE_ONB", "OnbEventHandler resetStates")
        // Within this object, only this method assigns currentStateId, setting it back to
        // STATE_NONE.
        currentStateId = State.OnbStateId.STATE_NONE
        isRunning = false
        isDismissed = true
        onbEventListener?.resetStates()
    }

    /**
     * With resetState false, only isDismissed changes and the step id and isRunning keep their
     * values. With true, the states are reset, the finish is logged and completion is saved before
     * the listener is told.
     */
    fun dismiss(resetState: Boolean, dismissDelay: Int) {
        Log.d("ADE_ONB", "OnbEventHandler dismiss; reset? $resetState")
        isDismissed = true
        if (resetState) {
            OnbEventHandler.resetStates()
            AnalyticsEventsFactory.getInstance().onboardingFinish()
            OnbEventHandler.setOnbCompleted()
        }
        onbEventListener?.dismiss(resetState, dismissDelay)
    }

    fun setOnbCompleted() {
        val context = W3WApplication.getContext()
        OnbPrefsManager.setMainOnbCompleted(true, context)
    }

    /**
     * True only when the current step is STATE_NAVIGATION.
     */
    fun isFinalState() : Boolean {
        if (currentStateId == State.OnbStateId.STATE_NAVIGATION) {
            return true
        }
        return false
    }

    interface OnbEventListener {
        fun startOnboarding()
        fun searchTapped()
        fun saveDelayTimeout()
        fun mapTypeChanged(isMapNormal: Boolean)
        fun gridDrawn()
        fun searchResultSelected()
        fun locationSaved()
        fun getDirections()
        fun displayState(stateId: State.OnbStateId)
        fun resetStates()
        fun dismiss(resetState: Boolean, dismissDelay: Int)
    }
}
