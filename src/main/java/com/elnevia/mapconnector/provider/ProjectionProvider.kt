package com.elnevia.mapconnector.provider

import com.elnevia.mapconnector.wrappers.MapProjection

/**
 * Gives the map's projection as it is at the time of the call.
 */
interface ProjectionProvider {
    fun getProjection(): MapProjection
}
