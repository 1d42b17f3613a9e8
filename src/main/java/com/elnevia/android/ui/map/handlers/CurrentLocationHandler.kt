/*
 * Decides whether a map location is near a user location that may be missing.
 */
package com.elnevia.android.ui.map.handlers

import com.elnevia.mapconnector.model.LatLngLocation

interface CurrentLocationHandler {
    fun isMapCloseToUserLocation(
        userLocation: LatLngLocation?,
        mapLocation: LatLngLocation
    ): Boolean
}
