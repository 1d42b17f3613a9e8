/*
 * Converts the app's map-neutral models into AMap SDK option objects and pushes colour or bounds
 * changes onto shapes already on the map. The models covered are locations, bounds, markers,
 * polylines, polygons and ground overlays. Every coordinate passes through CoordinateShift:
 * shiftToChinaCoords when going to AMap, and shiftFromChinaCoords when reading an AMap LatLng
 * back. Model coordinates and map coordinates therefore never mix. Widths are scaled by the
 * caller's screen density. Polyline conversion and the update methods fold a 0–1 alpha into the
 * colour's alpha byte.
 */
package com.elnevia.autonavimapscomponent

import android.graphics.Color
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.elnevia.mapconnector.chinashift.CoordinateShift
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.model.LatLngLocationBounds
import com.elnevia.mapconnector.model.MarkerConfiguration
import com.elnevia.mapconnector.model.Overlay
import com.elnevia.mapconnector.model.PolygonConfiguration
import com.elnevia.mapconnector.model.PolylineConfiguration

class AmapLocationAdapter {
    companion object {
        /**
         * Evaluates to 255. Multiplying it by an alpha fraction gives the alpha byte, for example
         * 0.5 × 255 = 127.5, which truncates to 127.
         */
        private const val FULL_OPACITY = (255 * 1f).toInt()

        /**
         * Map-to-model direction: an AMap position is shifted back into the app's coordinate
         * system.
         */
        fun convert(location: LatLng): LatLngLocation {
            return CoordinateShift.shiftFromChinaCoords(location.latitude, location.longitude)
        }

        /**
         * Model-to-map direction: the location is shifted into the coordinates AMap draws with
         * before the LatLng is built.
         */
        fun convert(location: LatLngLocation): LatLng {
            val visualCoordsLocation =
                CoordinateShift.shiftToChinaCoords(location.latitude, location.longitude)
            return LatLng(visualCoordsLocation.latitude, visualCoordsLocation.longitude)
        }

        /**
         * The marker position goes through the shifting convert, and the icon is built directly
         * from the model's bitmap.
         */
        fun convert(markerConfiguration: MarkerConfiguration): MarkerOptions =
            MarkerOptions()
                .position(convert(markerConfiguration.location))
                .anchor(markerConfiguration.xAnchor, markerConfiguration.yAnchor)
                .title(markerConfiguration.title)
                .zIndex(markerConfiguration.zIndex)
                .icon(getBitmapDescriptor(markerConfiguration))

        private fun getBitmapDescriptor(
            markerConfiguration: MarkerConfiguration
        ): BitmapDescriptor =
            BitmapDescriptorFactory.fromBitmap(markerConfiguration.bitmap)

        fun convert(
            polylineConfiguration: PolylineConfiguration,
            screenDensity: Float
        ): PolylineOptions {
            // The model alpha replaces the colour's own alpha byte. For example, alpha 0.4 gives
            // (255 × 0.4).toInt() = 102, while the RGB channels are kept.
            val alpha = (FULL_OPACITY * polylineConfiguration.alpha).toInt()
            val color =
                Color.argb(
                    alpha, Color.red(polylineConfiguration.color),
                    Color.green(polylineConfiguration.color),
                    Color.blue(polylineConfiguration.color)
                )
            // Declared as var because the pattern branch below reassigns it with the width-applied
            // options.
            var polylineOptions: PolylineOptions =
                PolylineOptions()
                    .geodesic(polylineConfiguration.geodesic)
                    .color(color)

            val PATTERN_DOT = 1
            val LINE_WIDTH_WHILE_DOTTED_UNPIXELS = 2.5f

            // Any non-empty pattern produces dotted line type 1 with a fixed width of 2.5 ×
            // density, for example 7.5 px at density 3. In that case the configured width and the
            // pattern's contents are ignored. Without a pattern, the configured width × density is
            // used.
            polylineOptions =
                if (polylineConfiguration.pattern.isNotEmpty()) {
                    polylineOptions.setDottedLine(true)
                    polylineOptions.setDottedLineType(PATTERN_DOT)
                    polylineOptions.width(
                        LINE_WIDTH_WHILE_DOTTED_UNPIXELS *
                                screenDensity
                    )
                } else {
                    polylineOptions
                        .width(
                            polylineConfiguration.width *
                                    screenDensity
                        )
                }
            return polylineOptions
        }

        /**
         * Converts one-to-one and keeps the input order, shifting each point; an empty list gives
         * an empty list.
         */
        fun convert(locationList: List<LatLngLocation>): List<LatLng> {
            val locationLatLngList = mutableListOf<LatLng>()
            locationList.forEach {
                locationLatLngList.add(convert(it))
            }
            return locationLatLngList
        }

        /**
         * Rebuilds the ARGB value the same way as polyline conversion. setColor is called only
         * when the shape's current colour differs.
         */
        fun update(color: Int, alpha: Float, polyline: Polyline) {
            // for lines/polygon alpha is combined in color
            val defaultColor =
                Color.argb(
                    (FULL_OPACITY * alpha).toInt(), Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                )

            with(polyline) {
                if (getColor() != defaultColor)
                    setColor(defaultColor)
            }
        }

        /**
         * Points are shifted and the stroke width is scaled by density, but stroke and fill
         * colours are passed through unchanged, with no alpha folding.
         */
        fun convert(
            polygonConfiguration: PolygonConfiguration,
            screenDensity: Float
        ): PolygonOptions =
            PolygonOptions()
                .addAll(convert(polygonConfiguration.points))
                .strokeColor(polygonConfiguration.strokeColor)
                .strokeWidth(polygonConfiguration.strokeWidth * screenDensity)
                .fillColor(polygonConfiguration.fillColor)

        /**
         * The image comes from a resource id. When positionFromBounds is set it wins; otherwise
         * position plus zoom is used.
         */
        fun convert(overlay: Overlay): GroundOverlayOptions =
            GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(overlay.image))
                .visible(true)
                .apply {
                    if (overlay.positionFromBounds != null) {
                        positionFromBounds(convert(overlay.positionFromBounds))
                    } else {
                        position(convert(overlay.position), overlay.zoom)
                    }
                }

        /**
         * Same alpha folding as update; the stroke is rewritten only if it changed.
         */
        fun updateStroke(color: Int, alpha: Float, polygon: Polygon) {
            val defaultColor =
                Color.argb(
                    (FULL_OPACITY * alpha).toInt(), Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                )

            with(polygon) {
                if (strokeColor != defaultColor)
                    setStrokeColor(defaultColor)
            }
        }

        /**
         * Same alpha folding, applied to the fill; setFillColor is called only on a difference.
         */
        fun updateFill(color: Int, alpha: Float, polygon: Polygon) {
            val defaultColor =
                Color.argb(
                    (FULL_OPACITY * alpha).toInt(), Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                )

            with(polygon) {
                if (fillColor != defaultColor)
                    setFillColor(defaultColor)
            }
        }

        /**
         * A null input returns null. Otherwise the sw and ne corners are each shifted separately.
         */
        fun convert(locationBounds: LatLngLocationBounds?): LatLngBounds? {
            if (locationBounds == null)
                return null

            return with(
                locationBounds,
                {
                    LatLngBounds(convert(sw), convert(ne))
                }
            )
        }


        /**
         * Unlike the colour updates, this always sets the bounds, with no comparison against the
         * current ones.
         */
        fun update(
            latLngLocationBounds: LatLngLocationBounds,
            groundOverlay: GroundOverlay
        ) {
            val newBounds =
                convert(latLngLocationBounds)
            with(groundOverlay) {
                setPositionFromBounds(newBounds)
            }
        }
    }
}
