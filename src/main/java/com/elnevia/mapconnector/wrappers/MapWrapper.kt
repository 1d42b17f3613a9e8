package com.elnevia.mapconnector.wrappers

import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.provider.MapEventListener
import com.elnevia.mapconnector.provider.MapObjectCreator
import com.elnevia.mapconnector.provider.ProjectionProvider

/**
 * A map of any framework, as the map screen uses it: camera, map type, drawn objects and events.
 */
interface MapWrapper {
    val objectCreator: MapObjectCreator
    val projectionProvider: ProjectionProvider
    var mapEventListener: MapEventListener?

    /**
     * Both read the current camera.
     */
    val zoom: Double
    val target: LatLngLocation

    /**
     * True for the street map, false for the satellite one.
     */
    var isMapNormal: Boolean

    fun setMyLocationEnabled(isEnabled: Boolean)
    fun setMyLocationButton(enabled: Boolean)
    fun clear()
    fun animateCamera(zoomLevel: Double)
    fun animateCamera(latLngLocation: LatLngLocation, zoomLevel: Double)
    fun moveCamera(latLngLocation: LatLngLocation, zoomLevel: Double)
}
