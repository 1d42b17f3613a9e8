/*
 * Receives the connector's MapWrapper once a map is ready for use.
 */
package com.elnevia.mapconnector.callbacks

import com.elnevia.mapconnector.wrappers.MapWrapper

interface MapReadyCallback {
    fun onMapReady(map: MapWrapper)
}
