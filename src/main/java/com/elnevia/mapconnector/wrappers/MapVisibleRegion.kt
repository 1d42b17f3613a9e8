package com.elnevia.mapconnector.wrappers

import com.elnevia.mapconnector.model.LatLngLocation

/**
 * The four corners of the map view (near = bottom edge, far = top edge).
 */
interface MapVisibleRegion {
    val nearLeft: LatLngLocation
    val nearRight: LatLngLocation
    val farLeft: LatLngLocation
    val farRight: LatLngLocation

    fun contains(location: LatLngLocation): Boolean?
}
