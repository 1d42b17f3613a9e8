/*
 * Contract for launching directions to an end point, with an optional start point and the three
 * word address.
 */
package com.elnevia.android.ui.map.handlers

import android.app.Activity

import com.elnevia.mapconnector.model.LatLngLocation

interface DirectionsHandler {
    fun getDirections(
        activity: Activity,
        startPoint: LatLngLocation?,
        endPoint: LatLngLocation,
        threeWordAddress: String
    )
}
