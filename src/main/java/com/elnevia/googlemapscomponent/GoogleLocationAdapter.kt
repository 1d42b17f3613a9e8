/*
 * Converts the connector's map model (locations, bounds, markers, polygons, polylines, ground
 * overlays and dash patterns) into Google Maps SDK objects, and pushes changes onto objects
 * already on the map. Points sent to the map pass through CoordinateShift, and points read back go
 * through shiftFromChinaCoords. Point lists make one shift decision from their first and last
 * points and apply it to all of them. Widths and pattern sizes are multiplied by screen density,
 * and colors take their alpha from a 0..1 fraction scaled to 255. Marker icons built at creation
 * are cached in one shared map.
 */
package com.elnevia.googlemapscomponent

import android.graphics.Color

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.elnevia.mapconnector.chinashift.ChinaCoordinateUtil
import com.elnevia.mapconnector.chinashift.CoordinateShift
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.model.LatLngLocationBounds
import com.elnevia.mapconnector.model.MarkerConfiguration
import com.elnevia.mapconnector.model.Overlay
import com.elnevia.mapconnector.model.Pattern
import com.elnevia.mapconnector.model.PatternType
import com.elnevia.mapconnector.model.PolygonConfiguration
import com.elnevia.mapconnector.model.PolylineConfiguration

import java.util.concurrent.ConcurrentHashMap

class GoogleLocationAdapter {

    companion object {
        /**
         * An alpha fraction times this value gives the channel; for example, 0.5 gives 127.5,
         * which toInt truncates to 127.
         */
        private const val FULL_OPACITY = 255
        /**
         * Shared by every caller and keyed by bitmapId; nothing here removes entries, so it grows
         * with each distinct id.
         */
        private val bitmapDescriptorsCache = ConcurrentHashMap<String, BitmapDescriptor>()

        /**
         * A single point uses the two-argument shiftToChinaCoords, whereas point lists pass an
         * explicit flag through smartConvert.
         */
        fun convert(location: LatLngLocation): LatLng {
            val chinaLocation = CoordinateShift.shiftToChinaCoords(location.latitude, location.longitude)
            return LatLng(chinaLocation.latitude,chinaLocation.longitude)
        }

        /**
         * Converts a location to a map LatLng, shifting it to China coordinates only
         * when shouldApply is set.
         */
        private fun smartConvert(latLngLocation: LatLngLocation, shouldApply: Boolean): LatLng {
            val chinaLocation = CoordinateShift.shiftToChinaCoords(latLngLocation.latitude, latLngLocation.longitude, shouldApply)
            return LatLng(chinaLocation.latitude,chinaLocation.longitude)
        }

        /**
         * Reverses the map-side shift so coordinates read from the map return in model terms.
         */
        fun convert(location: LatLng): LatLngLocation {
            return CoordinateShift.shiftFromChinaCoords(location.latitude, location.longitude)
        }

        /**
         * Points go through the list convert, so the whole ring shares one shift decision. Stroke
         * width is scaled by density (2 at density 3.0 gives 6), while the stroke and fill colors
         * are used as given.
         */
        fun convert(polygonConfiguration: PolygonConfiguration, screenDensity: Float): PolygonOptions {
            return PolygonOptions()
                .addAll(convert(polygonConfiguration.points))
                .clickable(polygonConfiguration.clickable)
                .geodesic(polygonConfiguration.geodesic)
                .strokeColor(polygonConfiguration.strokeColor)
                .strokeWidth(polygonConfiguration.strokeWidth.times(screenDensity))
                .fillColor(polygonConfiguration.fillColor)
        }

        fun convert(polylineConfiguration: PolylineConfiguration, screenDensity: Float): PolylineOptions {
            // The color's own alpha is discarded and replaced: with alpha 0.5, color 0xFF112233
            // becomes 0x7F112233.
            val strokeColor: Int = Color.argb((polylineConfiguration.alpha.times(FULL_OPACITY)).toInt(),
                    Color.red(polylineConfiguration.color),
                    Color.green(polylineConfiguration.color),
                    Color.blue(polylineConfiguration.color))
            return PolylineOptions()
                .pattern(convertPattern(polylineConfiguration.pattern, screenDensity))
                .clickable(polylineConfiguration.clickable)
                .geodesic(polylineConfiguration.geodesic)
                .color(strokeColor)
                .width(polylineConfiguration.width.times(screenDensity))
        }

        /**
         * Overlays are created visible. positionFromBounds, when present, takes precedence over
         * position plus zoom.
         */
        fun convert(overlay: Overlay): GroundOverlayOptions {
            val overlayOptions = GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromResource(overlay.image))
                    .visible(true)

            if (overlay.positionFromBounds != null) {
                overlayOptions.positionFromBounds(convert(overlay.positionFromBounds))
            } else {
                overlayOptions.position(convert(overlay.position), overlay.zoom)
            }

            return overlayOptions
        }

        /**
         * Returns null for an empty list, which Google Maps treats as a solid line. Types other
         * than DASH or GAP are skipped; for example, [DASH 10, GAP 5] at density 2.0 gives
         * Dash(20), Gap(10).
         */
        private fun convertPattern(patternList: List<Pattern>, screenDensity: Float): List<PatternItem>? {
            if (patternList.isEmpty()) {
                return null
            }

            val pattern = ArrayList<PatternItem>()
            for (p in patternList) {
                if (p.type == PatternType.DASH) {
                    val item = Dash(p.size.times(screenDensity))
                    pattern.add(item)
                }
                if (p.type == PatternType.GAP) {
                    val item = Gap(p.size.times(screenDensity))
                    pattern.add(item)
                }

            }
            return pattern
        }

        fun update(latLngLocationBounds: LatLngLocationBounds, groundOverlay: GroundOverlay) {
            groundOverlay.setPositionFromBounds(convert(latLngLocationBounds))
        }

        /**
         * The position is set first, and bounds, if present, are applied after it, so the bounds
         * decide the final placement. Visibility follows overlay.visible, unlike creation.
         */
        fun update(overlay: Overlay, groundOverlay: GroundOverlay) {
            groundOverlay.setImage(BitmapDescriptorFactory.fromResource(overlay.image))
            groundOverlay.setPosition(convert(overlay.position))
            groundOverlay.setVisible(overlay.visible)

            if (overlay.positionFromBounds != null)
                groundOverlay.setPositionFromBounds(convert(overlay.positionFromBounds))
        }

        fun update(markerConfiguration: MarkerConfiguration, marker: Marker) {
            marker.setTag(markerConfiguration.tag)
            marker.setTitle(markerConfiguration.title)
            // Builds a fresh descriptor on every update and does not consult
            // bitmapDescriptorsCache.
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerConfiguration.bitmap))
            marker.setVisible(markerConfiguration.visible)
            marker.setAnchor(markerConfiguration.xAnchor, markerConfiguration.yAnchor)
            marker.setZIndex(markerConfiguration.zIndex)
        }

        fun updateVisibility(visibility: Boolean, marker: Marker) {
            marker.setVisible(visibility)
        }

        fun updateVisibility(visibility: Boolean, groundOverlay: GroundOverlay) {
            groundOverlay.setVisible(visibility)
        }

        fun updateVisibility(visibility: Boolean, polygon: Polygon) {
            polygon.setVisible(visibility)
        }

        fun updateIcon(image: Int, groundOverlay: GroundOverlay) {
            groundOverlay.setImage(BitmapDescriptorFactory.fromResource(image))
        }

        fun update(color: Int, alpha: Float, polyline: Polyline) {
            val strokeColor = Color.argb((alpha.times(FULL_OPACITY)).toInt(),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color))

            // Comparing first skips the setter when the resulting ARGB value is unchanged.
            if (polyline.color != strokeColor)
                polyline.color = strokeColor
        }

        fun updateStroke(color: Int, alpha: Float, polygon: Polygon) {
            val strokeColor = Color.argb((alpha.times(FULL_OPACITY)).toInt(),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color))

            if (polygon.strokeColor != strokeColor)
                polygon.strokeColor = strokeColor
        }

        fun updateFill(color: Int, alpha: Float, polygon: Polygon) {
            val fillColor = Color.argb((alpha.times(FULL_OPACITY)).toInt(),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color))

            if (polygon.fillColor != fillColor)
                polygon.fillColor = fillColor
        }

        /**
         * Replaces the whole point list, recomputing the shift decision from the new first and
         * last points.
         */
        fun update(points: List<LatLngLocation>, polyline: Polyline) {
            polyline.setPoints(convert(points))
        }

        fun update(points: List<LatLngLocation>, polygon: Polygon) {
            polygon.setPoints(convert(points))
        }

        /**
         * Null bounds give null; each corner is shifted on its own through the single-point
         * convert.
         */
        fun convert(locationBounds: LatLngLocationBounds?): LatLngBounds? = locationBounds?.let {
            LatLngBounds(convert(it.sw), convert(it.ne))
        }

        fun convert(locationBounds: LatLngBounds): LatLngLocationBounds {
            return LatLngLocationBounds(
                    convert(locationBounds.southwest),
                    convert(locationBounds.northeast)
            )
        }

        /**
         * Overwrites originalList in place for its current size and returns that same list.
         * locationList needs at least that many entries, and extra entries are ignored. Each point
         * is shifted independently rather than sharing one decision.
         */
        fun convert(locationList: List<LatLngLocation>, originalList: MutableList<LatLng>): MutableList<LatLng> {
            for (i in 0 until originalList.size) originalList[i] = convert(locationList[i])
            return originalList
        }

        fun convert(locationList: List<LatLngLocation>): List<LatLng> {
            val destination = mutableListOf<LatLng>()
            // Empty input returns an empty list.
            if (locationList.isNotEmpty()) {
                // The shift is applied only when both the first and last points are in China. A
                // route starting in China and ending outside it leaves every point unshifted, so
                // one line never mixes coordinate systems.
                val shouldApply = ChinaCoordinateUtil.isInChina(locationList[0].latitude, locationList[0].longitude) &&
                        ChinaCoordinateUtil.isInChina(locationList[locationList.size - 1].latitude, locationList[locationList.size - 1].longitude)
                for (location in locationList) destination.add(smartConvert(location, shouldApply))
            }
            return destination
        }

        fun convert(markerConfiguration: MarkerConfiguration):MarkerOptions {
            return MarkerOptions()
                .position(convert(markerConfiguration.location))
                .anchor(markerConfiguration.xAnchor, markerConfiguration.yAnchor)
                .title(markerConfiguration.title)
                .zIndex(markerConfiguration.zIndex)
                .icon(getBitmapDescriptor(markerConfiguration))
        }

        private fun getBitmapDescriptor(markerConfiguration: MarkerConfiguration): BitmapDescriptor {
            // Markers sharing a bitmapId reuse the descriptor built for the first marker with that
            // id, even if their bitmaps differ; getValue is reached only after containsKey finds
            // the key.
            val key = markerConfiguration.bitmapId ?: ""
            return if (bitmapDescriptorsCache.containsKey(key)) {
                bitmapDescriptorsCache.getValue(key)
            } else {
                BitmapDescriptorFactory.fromBitmap(markerConfiguration.bitmap).also {
                    bitmapDescriptorsCache[key] = it
                }
            }
        }
    }
}
