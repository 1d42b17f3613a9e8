/*
 * Builds polylines, polygons and image overlays placed at Position(0.0, 0.0); polylines are
 * geodesic, not clickable and 1.2 wide, polygons are geodesic and not clickable, and both store
 * the index they are given.
 */
package com.elnevia.mapgridoverlay

import com.elnevia.mapgridoverlay.data.Overlay
import com.elnevia.mapgridoverlay.data.PatternInfo
import com.elnevia.mapgridoverlay.data.Polygon
import com.elnevia.mapgridoverlay.data.Polyline
import com.elnevia.mapgridoverlay.data.Position

class ObjectCreatorUtils {
    private val POLYLINE_WIDTH = 1.2f
    private val CENTER = Position(0.0, 0.0)

    fun createPolyline(pattern: List<PatternInfo>?, index: Int): Polyline {
        return Polyline().apply {
            width = POLYLINE_WIDTH
            geodesic = true
            clickable = false
            // A null pattern leaves the Polyline's own pattern untouched.
            pattern?.let { this.pattern = it }
            points = mutableListOf(CENTER)
            this.index = index
        }
    }

    fun createPolygon(hasBorder: Boolean, index: Int): Polygon {
        return Polygon().apply {
            if (hasBorder) {
                strokeWidth = POLYLINE_WIDTH
            } else {
                // A zero stroke width gives the polygon no visible border.
                strokeWidth = 0f
            }
            geodesic = true
            clickable = false
            // The polygon's existing points list gets the origin added to it, whereas the polyline
            // gets a new list holding only the origin.
            points.add(CENTER)
            this.index = index
        }
    }

    fun createOverlay(icon: Int, zoom: Float): Overlay {
        return Overlay(
            image = icon,
            position = CENTER,
            zoom = zoom,
            positionFromBounds = null,
        )
    }
}
