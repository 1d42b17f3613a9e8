package com.elnevia.pinhandler.api

/**
 * Internal contract taking a zoom callback, a visibility flag and an integer zoom level to check.
 */
internal interface PinHandler {
    fun setZoomChangeCallback(onZoomChangeCallback: OnZoomChangeCallback)
    fun updatePinState(isVisible: Boolean)
    fun checkZoomLevel(zoom: Int)
}
