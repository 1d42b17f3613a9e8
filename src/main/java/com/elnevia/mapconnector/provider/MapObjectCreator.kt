/*
 * The interface only declares calls. Objects come from the create calls and are then changed by
 * id, except that marker and polygon visibility and their removal take the configuration object.
 * Polylines and ground overlays have no remove call here.
 */
package com.elnevia.mapconnector.provider

import android.graphics.Bitmap
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.model.LatLngLocationBounds
import com.elnevia.mapconnector.model.MarkerConfiguration
import com.elnevia.mapconnector.model.Overlay
import com.elnevia.mapconnector.model.PolygonConfiguration
import com.elnevia.mapconnector.model.PolylineConfiguration

/**
 * Draws shapes, overlays and markers on a map. Each create call returns the id that later update
 * and remove calls name the object by.
 */
interface MapObjectCreator {
    fun createPolyline(polylineLevel1Options: PolylineConfiguration): String
    fun createPolygon(polygonConfiguration: PolygonConfiguration): String
    fun createGroundOverlay(overlay: Overlay): String
    /**
     * Unlike the other create calls, this one also takes a zoomState Int.
     */
    fun createMarker(markerConfiguration: MarkerConfiguration, zoomState: Int): String

    fun updateMarkerVisibility(markerConfiguration: MarkerConfiguration, visibility: Boolean)
    /**
     * The marker is named here by the id createMarker returned, while visibility and removal pass
     * its MarkerConfiguration.
     */
    fun updateMarkerIcon(id: String, xAnchor: Float, yAnchor: Float, state: Int, icon: Bitmap?)
    fun removeMarker(markerConfiguration: MarkerConfiguration)

    fun removePolygon(polygonConfiguration: PolygonConfiguration)
    fun updatePolygonVisibility(polygonConfiguration: PolygonConfiguration, visibility: Boolean)
    fun updatePolygonPoints(id: String, points: List<LatLngLocation>)
    /**
     * Colour and alpha come as separate arguments, as they do for the stroke and the polyline
     * colour.
     */
    fun updatePolygonFillColor(id: String, color: Int, alpha: Float)
    fun updatePolygonStrokeColor(id: String, color: Int, alpha: Float)

    fun updatePolylinePoints(id: String, points: List<LatLngLocation>)
    fun updatePolylineColor(id: String, color: Int, alpha: Float)

    fun updateOverlayPosition(id: String, latLngLocationBounds: LatLngLocationBounds)
    fun updateOverlayVisibility(id: String, overlay: Overlay, visibility: Boolean)
    /**
     * The image is given as an Int, unlike the Bitmap a marker icon takes.
     */
    fun updateOverlayImage(id: String, image: Int)

    /**
     * Called before and after the map type changes.
     */
    fun mapWillChange()
    fun mapChanged()
}
