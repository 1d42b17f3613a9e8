/*
 * Creates polylines, polygons, ground overlays and markers on an AMap and later updates or removes
 * them by a string id. Each create call makes a random UUID on the caller's thread and returns it
 * at once; the map object is added later, when the posted runnable runs on the main looper, and is
 * then stored under that id in one of four registries. The update and remove methods post a
 * runnable that looks the id up and acts only if an entry exists. Work runs in the order it is
 * posted, so an update posted after a create, from the same thread, finds the entry.
 */
package com.elnevia.autonavimapscomponent

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.model.LatLngLocationBounds
import com.elnevia.mapconnector.model.MarkerConfiguration
import com.elnevia.mapconnector.model.Overlay
import com.elnevia.mapconnector.model.PolygonConfiguration
import com.elnevia.mapconnector.model.PolylineConfiguration
import com.elnevia.mapconnector.provider.MapObjectCreator

import java.util.UUID

class AmapObjectCreator(private val map: AMap, private val screenDensity: Float) : MapObjectCreator {
    /**
     * Each registry maps the id returned by a create call to its AMap object; the methods shown
     * read and write these maps only inside posted runnables, so on the main thread.
     */
    private val polygons = HashMap<String, Polygon>()
    private val polylines = HashMap<String, Polyline>()
    private val groundOverlays = HashMap<String, GroundOverlay>()
    /**
     * This registry is public, unlike the other three, so code outside the class can read markers
     * by id.
     */
    val markers = HashMap<String, Marker>()

    override fun createPolyline(polylineLevel1Options: PolylineConfiguration): String {
        // The id is returned before the polyline exists, so the caller holds an id that has no
        // entry until the posted runnable runs.
        val layerUuid = UUID.randomUUID().toString()
        runOnUiThread(object : Runnable {
            override fun run() {
                val polyline = map.addPolyline(AmapLocationAdapter.convert(polylineLevel1Options, screenDensity))
                polylines[layerUuid] = polyline
            }
        })
        return layerUuid
    }

    override fun createPolygon(polygonConfiguration: PolygonConfiguration): String {
        val layerUuid = UUID.randomUUID().toString()
        runOnUiThread(object : Runnable {
            override fun run() {
                val polygon = map.addPolygon(AmapLocationAdapter.convert(polygonConfiguration, screenDensity))
                polygons[layerUuid] = polygon
            }
        })
        return layerUuid
    }

    override fun createGroundOverlay(overlay: Overlay): String {
        val layerUuid = UUID.randomUUID().toString()
        runOnUiThread(object : Runnable {
            override fun run() {
                val groundOverlay = map.addGroundOverlay(AmapLocationAdapter.convert(overlay))
                groundOverlays[layerUuid] = groundOverlay
            }
        })
        return layerUuid
    }

    override fun createMarker(markerConfiguration: MarkerConfiguration, zoomState: Int): String {
        val layerUuid = UUID.randomUUID().toString()
        runOnUiThread(object : Runnable {
            override fun run() {
                val marker = map.addMarker(AmapLocationAdapter.convert(markerConfiguration))
                markers[layerUuid] = marker
            }
        })
        return layerUuid
    }

    override fun updateMarkerVisibility(markerConfiguration: MarkerConfiguration, visibility: Boolean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // The lookup uses the configuration's id, so it only hits when that id equals the
                // string createMarker returned; otherwise, or once the marker is removed, nothing
                // happens.
                markers[markerConfiguration.id]?.isVisible = visibility
            }
        })
    }

    override fun updateMarkerIcon(id: String, xAnchor: Float, yAnchor: Float, state: Int, icon: Bitmap?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // The icon is set before the anchor, each through its own lookup of the same id.
                markers[id]?.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
                markers[id]?.setAnchor(xAnchor, yAnchor)
            }
        })
    }

    override fun removePolygon(polygonConfiguration: PolygonConfiguration) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // The entry leaves the registry and the map in one step, so a second call with the
                // same id finds nothing and does nothing.
                polygons.remove(polygonConfiguration.id)?.remove()
            }

        })
    }

    override fun removeMarker(markerConfiguration: MarkerConfiguration) {
        runOnUiThread(object : Runnable {
            override fun run() {
                markers.remove(markerConfiguration.id)?.remove()
            }

        })
    }

    override fun updatePolygonVisibility(polygonConfiguration: PolygonConfiguration, visibility: Boolean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                polygons[polygonConfiguration.id]?.setVisible(visibility)
            }
        })
    }

    override fun updatePolygonPoints(id: String, points: List<LatLngLocation>) {
        runOnUiThread(object : Runnable {
            override fun run() {
                val polygon: Polygon? = polygons[id]
                // A point list equal to the polygon's current points is not applied.
                if (isPolygonTheSame(polygon, points)) return
                // When no polygon has this id, the safe call skips the assignment and the
                // converted list is discarded.
                polygon?.points = AmapLocationAdapter.convert(points)
            }
        })
    }

    // Every point is compared to decide whether the polygon changed.
    private fun isPolygonTheSame(polygon: Polygon?, points: List<LatLngLocation>): Boolean {
        val polygonPoints: List<LatLng>? = polygon?.points
        // An empty new list never counts as equal, so an empty list is always applied.
        if (polygonPoints != null && points.isNotEmpty()) {
            // For example, a current polygon with 4 points and a new list of 5 points counts as
            // changed without comparing coordinates.
            if (polygonPoints.size != points.size) return false
            // Exact double comparison: a current point (51.5, -0.12) and a new point (51.5, -0.12)
            // at the same index count as equal.
            return polygonPoints.indices.all { polygonPoints[it].latitude == points[it].latitude && polygonPoints[it].longitude == points[it].longitude }
        }
        // This also covers a missing polygon, which makes the caller skip the update through its
        // own null check.
        return false
    }

    override fun updatePolygonFillColor(id: String, color: Int, alpha: Float) {
        runOnUiThread(object : Runnable {
            override fun run() {
                polygons[id]?.let {
                    AmapLocationAdapter.updateFill(color, alpha, it)
                }
            }
        })
    }

    override fun updatePolygonStrokeColor(id: String, color: Int, alpha: Float) {
        runOnUiThread(object : Runnable {
            override fun run() {
                polygons[id]?.let {
                    AmapLocationAdapter.updateStroke(color, alpha, it)
                }
            }
        })
    }

    override fun updatePolylinePoints(id: String, points: List<LatLngLocation>) {
        runOnUiThread(object : Runnable {
            override fun run() {
                polylines[id]?.let {
                    // Unlike polygon points, polyline points are replaced without first checking
                    // whether they changed.
                    it.points = AmapLocationAdapter.convert(points)
                }
            }
        })
    }

    override fun updatePolylineColor(id: String, color: Int, alpha: Float) {
        runOnUiThread(object : Runnable {
            override fun run() {
                polylines[id]?.let {
                    AmapLocationAdapter.update(color, alpha, it)
                }
            }
        })
    }

    override fun updateOverlayPosition(id: String, latLngLocationBounds: LatLngLocationBounds) {
        runOnUiThread(object : Runnable {
            override fun run() {
                groundOverlays[id]?.let {
                    AmapLocationAdapter.update(latLngLocationBounds, it)
                }
            }

        })
    }

    override fun updateOverlayVisibility(id: String, overlay: Overlay, visibility: Boolean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                groundOverlays[id]?.setVisible(visibility)
            }
        })
    }

    override fun updateOverlayImage(id: String, image: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                groundOverlays.get(id)?.let {
                    // The image is loaded by Android resource id, while marker icons take a
                    // Bitmap.
                    it.setImage(BitmapDescriptorFactory.fromResource(image))
                }
            }
        })
    }

    override fun mapWillChange() {
    }

    override fun mapChanged() {
    }

    /**
     * A new Handler on the main looper is made for each call, and post always queues the work,
     * even from the main thread, so every public method here returns before its change reaches the
     * map.
     */
    private fun runOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
