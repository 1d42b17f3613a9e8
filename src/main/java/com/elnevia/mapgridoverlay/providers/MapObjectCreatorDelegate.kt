/*
 * Abstracts how map objects are made and changed: each create method returns a String id, and the
 * id-taking update methods use that id to change an object's image, position, points, icon or
 * colors.
 */
package com.elnevia.mapgridoverlay.providers

import android.graphics.Bitmap
import com.elnevia.mapgridoverlay.data.MarkerInfo
import com.elnevia.mapgridoverlay.data.Overlay
import com.elnevia.mapgridoverlay.data.Polygon
import com.elnevia.mapgridoverlay.data.Polyline
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapgridoverlay.data.PositionBounds

interface MapObjectCreatorDelegate {
    fun createGroundOverlay(overlay: Overlay): String
    fun createPolyline(polylineLevel1Options: Polyline): String
    fun createPolygon(polygonConfiguration: Polygon): String
    fun createMarker(markerConfiguration: MarkerInfo, zoomState: Int): String

    fun updateOverlayImage(id: String, image: Int)
    fun updateOverlayVisibility(id: String, overlay: Overlay, visibility: Boolean)
    fun updateOverlayPosition(id: String, latLngLocationBounds: PositionBounds)
    fun updatePolygonPoints(id: String, points: List<Position>)
    fun updatePolylinePoints(id: String, points: List<Position>)

    /**
     * icon may be null; both anchors and the Int state are passed along with it.
     */
    fun updateMarkerIcon(
        id: String,
        xAnchor: Float,
        yAnchor: Float,
        state: Int,
        icon: Bitmap?
    )


    /**
     * Polygons and markers are shown, hidden and removed by their configuration object rather than
     * an id, while overlay visibility takes both.
     */
    fun updatePolygonVisibility(polygonConfiguration: Polygon, visibility: Boolean)
    fun updateMarkerVisibility(markerConfiguration: MarkerInfo, visibility: Boolean)

    fun updatePolylineColor(id: String, color: Int, alpha: Float)

    fun updatePolygonFillColor(id: String, color: Int, alpha: Float)
    fun updatePolygonStrokeColor(id: String, color: Int, alpha: Float)

    fun removePolygon(polygonConfiguration: Polygon)
    fun removeMarker(markerConfiguration: MarkerInfo)
}
