package com.elnevia.android.ui.voicesearch

/**
 * interface which define signal db level update about voice input audio
 */
interface SignalUpdateListener {
    /**
     * Receives the input level as whole decibels.
     */
    fun onSignalUpdate(dB: Int)
}
