/*
 * Internal callback with two redraw requests, one for a marker and one for saved-location markers.
 */
package com.elnevia.pinhandler.api

internal interface OnZoomChangeCallback {
    fun redrawMarker()
    fun redrawSavedLocationsMarkers(shouldDrawMiddleSquare : Boolean)
}
