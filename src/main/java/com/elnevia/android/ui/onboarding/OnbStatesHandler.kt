package com.elnevia.android.ui.onboarding

import com.elnevia.android.ui.map.viewmodel.MapViewModel

/**
 * Runs the onboarding tutorial: registers itself as OnbEventHandler's listener and moves through
 * the states in turn as the user does each step: search -> (result picked) satellite -> (map type
 * changed) grid -> (grid drawn) drag map -> (save delay over) save -> (place saved) voice entry;
 * navigation is shown on request and ends with the directions. Search, save and voice entry have
 * their own State on the onboarding view; for the others only the listener is told.
 */
class OnbStatesHandler(private val onbView: MainOnboardingView, @Suppress("UNUSED_PARAMETER") viewModel: MapViewModel) :
    OnbEventHandler.OnbEventListener {

    private val states = listOf<State>(StateSearch(onbView), StateSave(onbView), StateVoiceEntry(onbView))

    /** The last state shown; unlike OnbEventHandler.currentStateId it survives a dismiss. */
    private var lastShownStateId = State.OnbStateId.STATE_NONE

    var onbStateChangedListener: State.OnbStateChangedListener? = null
        set(value) {
            field = value
            states.forEach { it.onbStateChangedListener = value }
        }

    init {
        OnbEventHandler.onbEventListener = this
    }

    override fun startOnboarding() {
        OnbPrefsManager.setMainOnbShown(true, onbView.context)
        OnbEventHandler.isIntroRunning = true
        onbView.animateImageIn(onbView.ensureBackgroundVisible(0))
        displayState(State.OnbStateId.STATE_SEARCH)
    }

    override fun searchTapped() {
        // The search step goes on when a result is picked.
    }

    override fun searchResultSelected() {
        moveOn(State.OnbStateId.STATE_SEARCH, State.OnbStateId.STATE_SATELLITE)
    }

    override fun mapTypeChanged(isMapNormal: Boolean) {
        moveOn(State.OnbStateId.STATE_SATELLITE, State.OnbStateId.STATE_GRID)
    }

    override fun gridDrawn() {
        // The grid is drawn again on every camera move; only the first draw in the grid step counts.
        moveOn(State.OnbStateId.STATE_GRID, State.OnbStateId.STATE_DRAG_MAP)
    }

    override fun saveDelayTimeout() {
        moveOn(State.OnbStateId.STATE_DRAG_MAP, State.OnbStateId.STATE_SAVE)
    }

    override fun locationSaved() {
        if (lastShownStateId == State.OnbStateId.STATE_SAVE) displayState(State.OnbStateId.STATE_VOICE_ENTRY)
    }

    override fun getDirections() {
        if (OnbEventHandler.currentStateId == State.OnbStateId.STATE_NAVIGATION) {
            OnbEventHandler.dismiss(true, 0)
        }
    }

    override fun displayState(stateId: State.OnbStateId) {
        OnbEventHandler.currentStateId = stateId
        OnbEventHandler.isRunning = true
        OnbEventHandler.isDismissed = false
        lastShownStateId = stateId
        val state = states.firstOrNull { it.stateId == stateId }
        if (state != null) {
            state.isCancelled = false
            state.displayState()
        } else {
            onbStateChangedListener?.onStateChanged(stateId)
        }
    }

    override fun resetStates() {
        states.forEach { it.isCancelled = true }
    }

    override fun dismiss(resetState: Boolean, dismissDelay: Int) {
        onbView.dismiss(resetState, dismissDelay)
    }

    private fun moveOn(from: State.OnbStateId, to: State.OnbStateId) {
        if (!OnbEventHandler.isDismissed && OnbEventHandler.currentStateId == from) displayState(to)
    }
}
