/*
 * Adapts the grid overlay's map objects (Polyline, Polygon, Overlay, MarkerInfo, Position) to the
 * map connector's configuration types. Each create, update and remove call is forwarded to the
 * wrapped MapObjectCreator. No state is kept: every call rebuilds its configuration from the
 * arguments it is given. Create methods return whatever string the creator returns. Points become
 * new LatLngLocation lists in the same order, while bounds, dash patterns and markers pass through
 * the private convert overloads.
 */
package com.elnevia.android.ui.map

import android.graphics.Bitmap

import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.model.LatLngLocationBounds
import com.elnevia.mapconnector.model.MarkerConfiguration
import com.elnevia.mapconnector.model.Pattern
import com.elnevia.mapconnector.model.PatternType
import com.elnevia.mapconnector.model.PolygonConfiguration
import com.elnevia.mapconnector.model.PolylineConfiguration
import com.elnevia.mapconnector.provider.MapObjectCreator
import com.elnevia.mapgridoverlay.data.MarkerInfo
import com.elnevia.mapgridoverlay.data.Overlay
import com.elnevia.mapgridoverlay.data.PatternInfo
import com.elnevia.mapgridoverlay.data.PatternInfoType
import com.elnevia.mapgridoverlay.data.Polygon
import com.elnevia.mapgridoverlay.data.Polyline
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapgridoverlay.data.PositionBounds
import com.elnevia.mapgridoverlay.providers.MapObjectCreatorDelegate

class MapObjectCreatorDelegateImpl(private val mapObjectCreator: MapObjectCreator) :
    MapObjectCreatorDelegate {

    /**
     * The dash pattern and the path are converted; every other field is copied as is in
     * constructor order.
     */
    override fun createPolyline(polylineLevel1Options: Polyline): String {
        val transformedPath = transformPoints(polylineLevel1Options.points)
        val polylineConfiguration =
            PolylineConfiguration(
                polylineLevel1Options.id,
                polylineLevel1Options.color,
                polylineLevel1Options.alpha,
                polylineLevel1Options.width,
                polylineLevel1Options.geodesic,
                polylineLevel1Options.clickable,
                polylineLevel1Options.visible,
                convert(polylineLevel1Options.pattern),
                transformedPath,
                polylineLevel1Options.index
            )
        return mapObjectCreator.createPolyline(polylineConfiguration)
    }

    /**
     * Builds a fresh list in the input order, so an empty input gives an empty path. For example,
     * Position(51.5, -0.1) becomes LatLngLocation(51.5, -0.1).
     */
    private fun transformPoints(points: List<Position>): MutableList<LatLngLocation> {
        val transformedPath: MutableList<LatLngLocation> = mutableListOf()
        for (point in points) {
            transformedPath.add(LatLngLocation(point.latitude, point.longitude))
        }
        return transformedPath
    }

    override fun createPolygon(polygonConfiguration: Polygon): String {
        val configuration = transformPolygon(polygonConfiguration)
        return mapObjectCreator.createPolygon(configuration)
    }

    /**
     * Shared by createPolygon, removePolygon and updatePolygonVisibility, so all three send the
     * same full configuration. Polygons carry no dash pattern, unlike polylines.
     */
    private fun transformPolygon(polygonConfiguration: Polygon): PolygonConfiguration {
        val transformedPath = transformPoints(polygonConfiguration.points)
        return PolygonConfiguration(
            polygonConfiguration.id,
            polygonConfiguration.fillColor,
            polygonConfiguration.strokeColor,
            polygonConfiguration.strokeWidth,
            polygonConfiguration.geodesic,
            polygonConfiguration.clickable,
            polygonConfiguration.visible,
            transformedPath,
            polygonConfiguration.index
        )
    }

    /**
     * The anchor position becomes a single LatLngLocation; a null positionFromBounds stays null.
     */
    override fun createGroundOverlay(overlay: Overlay): String {
        val assetOverlay =
            com.elnevia.mapconnector.model.Overlay(
                overlay.id,
                overlay.image,
                LatLngLocation(overlay.position.latitude, overlay.position.longitude),
                overlay.zoom,
                convert(overlay.positionFromBounds),
                overlay.visible
            )
        return mapObjectCreator.createGroundOverlay(assetOverlay)
    }

    /**
     * zoomState is passed through unchanged.
     */
    override fun createMarker(markerConfiguration: MarkerInfo, zoomState: Int): String {
        return mapObjectCreator.createMarker(convert(markerConfiguration), zoomState)
    }

    /**
     * Sends the full converted marker, not just its id, along with the new visibility.
     */
    override fun updateMarkerVisibility(markerConfiguration: MarkerInfo, visibility: Boolean) {
        return mapObjectCreator.updateMarkerVisibility(convert(markerConfiguration), visibility)
    }

    override fun updateMarkerIcon(id: String, xAnchor: Float, yAnchor: Float, state: Int, icon: Bitmap?) {
        return mapObjectCreator.updateMarkerIcon(id, xAnchor, yAnchor, state, icon)
    }

    override fun removeMarker(markerConfiguration: MarkerInfo) {
        mapObjectCreator.removeMarker(convert(markerConfiguration))
    }

    /**
     * Removal also sends a fully rebuilt configuration rather than only the id.
     */
    override fun removePolygon(polygonConfiguration: Polygon) {
        return mapObjectCreator.removePolygon(transformPolygon(polygonConfiguration))
    }

    override fun updatePolygonVisibility(polygonConfiguration: Polygon, visibility: Boolean) {
        val configuration = transformPolygon(polygonConfiguration)
        return mapObjectCreator.updatePolygonVisibility(configuration, visibility)
    }

    /**
     * The id-based updates send only the changed data, with points converted by transformPoints.
     */
    override fun updatePolygonPoints(id: String, points: List<Position>) {
        return mapObjectCreator.updatePolygonPoints(id, transformPoints(points))
    }

    override fun updatePolygonFillColor(id: String, color: Int, alpha: Float) {
        return mapObjectCreator.updatePolygonFillColor(id, color, alpha)
    }

    override fun updatePolygonStrokeColor(id: String, color: Int, alpha: Float) {
        return mapObjectCreator.updatePolygonStrokeColor(id, color, alpha)
    }

    override fun updatePolylinePoints(id: String, points: List<Position>) {
        return mapObjectCreator.updatePolylinePoints(id, transformPoints(points))
    }

    override fun updatePolylineColor(id: String, color: Int, alpha: Float) {
        return mapObjectCreator.updatePolylineColor(id, color, alpha)
    }

    override fun updateOverlayPosition(id: String, latLngLocationBounds: PositionBounds) {
        // The bounds parameter is non-null, and convert returns null only for null input, so the
        // !! cannot throw here.
        return mapObjectCreator.updateOverlayPosition(id, convert(latLngLocationBounds)!!)
    }

    /**
     * Built the same way as in createGroundOverlay; the id argument is passed separately from
     * overlay.id.
     */
    override fun updateOverlayVisibility(id: String, overlay: Overlay, visibility: Boolean) {
        val config =
            com.elnevia.mapconnector.model.Overlay(
                overlay.id,
                overlay.image,
                LatLngLocation(overlay.position.latitude, overlay.position.longitude),
                overlay.zoom,
                convert(overlay.positionFromBounds),
                overlay.visible
            )
        return mapObjectCreator.updateOverlayVisibility(id, config, visibility)
    }

    override fun updateOverlayImage(id: String, image: Int) {
        return mapObjectCreator.updateOverlayImage(id, image)
    }

    /**
     * Used for the two corners of a bounds.
     */
    private fun convert(position: Position): LatLngLocation {
        return LatLngLocation(
            position.latitude,
            position.longitude
        )
    }

    /**
     * For example, sw (1, 2) and ne (3, 4) become LatLngLocationBounds with those corners in the
     * same sw, ne order.
     */
    private fun convert(latLngBounds: PositionBounds?): LatLngLocationBounds? {
        return if (latLngBounds == null) {
            null
        } else {
            LatLngLocationBounds(
                convert(latLngBounds.sw),
                convert(latLngBounds.ne)
            )
        }
    }

    /**
     * Keeps each size and the list order. DASH maps to DASH and every other type maps to GAP. For
     * example, [DASH 10, GAP 5] becomes [Pattern(10, DASH), Pattern(5, GAP)].
     */
    private fun convert(patternList: List<PatternInfo>): MutableList<Pattern> {
        val newList = mutableListOf<Pattern>()
        patternList.forEach {
            val type =
                if (it.type == PatternInfoType.DASH) PatternType.DASH else PatternType.GAP
            val pattern =
                Pattern(
                    it.size,
                    type
                )
            newList.add(pattern)
        }
        return newList
    }

    /**
     * Copies every marker field as is, with the location turned into a LatLngLocation.
     */
    private fun convert(configuration: MarkerInfo): MarkerConfiguration {
        return MarkerConfiguration(
            configuration.id,
            LatLngLocation(configuration.location.latitude, configuration.location.longitude),

            configuration.xAnchor,
            configuration.yAnchor,
            configuration.zIndex,
            configuration.bitmap,
            configuration.bitmapId,
            configuration.visible,
            configuration.title,
            configuration.tag
        )
    }
}
