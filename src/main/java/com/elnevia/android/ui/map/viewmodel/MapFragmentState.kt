/*
 * Holds the mutable camera, pin, user-location and decoded-address values that MapViewModelImpl
 * reads and rewrites; mapLanguage has no default and must be supplied.
 */
package com.elnevia.android.ui.map.viewmodel

import com.elnevia.mapconnector.model.LatLngLocation

data class MapFragmentState(
    var position: LatLngLocation = LatLngLocation(0.0, 0.0),
    var zoomLevel: Double = 15.0,
    var mapLanguage: String,
    var lastUserLocation: LatLngLocation? = null,
    var pinPosition: LatLngLocation? = null,
    var isPinLocked: Boolean = false,
    var threeWordAddress: String? = null,
    var lastKnownMiddleOfTheSquare: LatLngLocation? = null
)
