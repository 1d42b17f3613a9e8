package com.elnevia.mapconnector.wrappers

/**
 * The map's projection; its visible region is the part of the earth the map view shows.
 */
interface MapProjection {
    fun getVisibleRegion(): MapVisibleRegion
}
