/*
 * Declares three pin operations, taking nothing, an Int zoom state, or a Float zoom level.
 */
package com.fenrera.pinhandler

interface PinDrawer {

    fun hidePin()

    fun showPin(zoomState: Int)

    fun hidePinWhenZoomingIn(zoomLevel: Float)
}
