package com.elnevia.mapconnector.provider

import com.elnevia.mapconnector.model.LatLngLocation

/**
 * Camera, tap and marker events of the map, reported by a MapWrapper to the screen that shows it.
 */
interface MapEventListener {
    fun onCameraMove()

    /**
     * isProgrammatic is true when the app moved the camera, false when the user did.
     */
    fun onCameraMoveStarted(isProgrammatic: Boolean)

    fun onCameraIdle()

    fun onMapClick(position: LatLngLocation)

    /**
     * id is the one the MapObjectCreator handed out for the marker.
     */
    fun onMarkerClick(id: String)
}
