/*
 * Adds polylines, polygons, ground overlays and markers to a GoogleMap, then updates or removes
 * them by a string id. Each create method makes a random UUID and returns it at once. The real map
 * call is posted to the main looper, where the resulting object is stored in a per-kind hash map
 * under that id. Update and remove methods post a lookup in the same maps and do nothing when the
 * id is unknown. Posts to one looper run in order, so calls made from one thread after a create
 * see the stored object. GoogleMapWrapper also reads the markers map to turn a tapped marker back
 * into its id.
 */
package com.elnevia.googlemapscomponent

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.model.LatLngLocationBounds
import com.elnevia.mapconnector.model.MarkerConfiguration
import com.elnevia.mapconnector.model.Overlay
import com.elnevia.mapconnector.model.PolygonConfiguration
import com.elnevia.mapconnector.model.PolylineConfiguration
import com.elnevia.mapconnector.provider.MapObjectCreator

import java.util.UUID

/**
 * The map and density are fixed for the instance, and density is passed to the adapter only for
 * polylines and polygons.
 */
internal class GoogleMapObjectCreator(
    private val mGoogleMap: GoogleMap,
    private val screenDensity: Float
) : MapObjectCreator {

    /**
     * Keys are the UUIDs returned by the create methods, and this class writes and removes entries
     * only inside posted runnables, so they change on the main thread.
     */
    private val polygons = HashMap<String, Polygon>()
    private val polylines = HashMap<String, Polyline>()
    private val groundOverlays = HashMap<String, GroundOverlay>()
    /**
     * Public so that the wrapper's marker click listener can search it; values are the markers
     * GoogleMap returned from addMarker.
     */
    val markers = HashMap<String, Marker>()

    override fun createPolyline(polylineLevel1Options: PolylineConfiguration): String {
        // The id is returned before the polyline exists; the polyline is added only when the main
        // looper runs the posted block, even if this is called on the main thread.
        val layerUuid = UUID.randomUUID().toString()
        runOnUiThread(Runnable {
            val polyline = mGoogleMap.addPolyline(
                GoogleLocationAdapter.convert(polylineLevel1Options, screenDensity)
            )
            polylines[layerUuid] = polyline
        })
        return layerUuid
    }

    override fun createPolygon(polygonConfiguration: PolygonConfiguration): String {
        val layerUuid = UUID.randomUUID().toString()
        runOnUiThread(Runnable {
            val polygon = mGoogleMap.addPolygon(
                GoogleLocationAdapter.convert(polygonConfiguration, screenDensity)
            )
            polygons[layerUuid] = polygon
        })
        return layerUuid
    }

    override fun createGroundOverlay(overlay: Overlay): String {
        val layerUuid = UUID.randomUUID().toString()
        runOnUiThread(Runnable {
            val groundOverlay = mGoogleMap.addGroundOverlay(
                GoogleLocationAdapter.convert(overlay)
            )
            groundOverlays[layerUuid] = groundOverlay
        })
        return layerUuid
    }

    override fun createMarker(markerConfiguration: MarkerConfiguration, zoomState: Int): String {
        val layerUuid = UUID.randomUUID().toString()
        runOnUiThread(Runnable {
            val marker = mGoogleMap.addMarker(
                GoogleLocationAdapter.convert(markerConfiguration)
            )
            marker.tag = markerConfiguration.tag
            markers[layerUuid] = marker
        })
        return layerUuid
    }

    override fun updateMarkerVisibility(markerConfiguration: MarkerConfiguration, visibility: Boolean) {
        runOnUiThread(Runnable {
            markers[markerConfiguration.id]?.let { GoogleLocationAdapter.updateVisibility(visibility, it) }
        })
    }

    override fun updateMarkerIcon(id: String, xAnchor: Float, yAnchor: Float, state: Int, icon: Bitmap?) {
        runOnUiThread(Runnable {
            markers[id]?.apply {
                setIcon(BitmapDescriptorFactory.fromBitmap(icon))
                setAnchor(xAnchor, yAnchor)
            }
        })
    }

    override fun removeMarker(markerConfiguration: MarkerConfiguration) {
        runOnUiThread(Runnable {
            // remove returns the stored marker or null, so an unknown id neither throws nor
            // touches the map; the entry leaves the hash map before the marker leaves the
            // GoogleMap.
            markers.remove(markerConfiguration.id)?.remove()
        })
    }

    override fun removePolygon(polygonConfiguration: PolygonConfiguration) {
        runOnUiThread(Runnable {
            polygons.remove(polygonConfiguration.id)?.remove()
        })
    }

    override fun updatePolygonPoints(id: String, points: List<LatLngLocation>) {
        runOnUiThread(Runnable {
            val polygon = polygons[id]
            // With more than 10 points, an update equal to the current polygon is skipped. Smaller
            // polygons are always redrawn.
            if (points.size > 10 && isPolygonTheSame(polygon, points)) {
                return@Runnable
            }
            // For an unknown id, polygon is null, the sameness check returns false and this block
            // is skipped, so nothing happens.
            polygon?.apply {
                GoogleLocationAdapter.update(points, this)
            }
        })
    }

    // Every point is compared to decide whether the polygon is unchanged.
    private fun isPolygonTheSame(polygon: Polygon?, points: List<LatLngLocation>): Boolean {
        // Returns true only when the polygon and its point list exist, the new list is non-empty,
        // and both lists have the same size with every latitude and longitude exactly equal.
        // Example: 12 stored points and 12 new points differing only in the last longitude give
        // false, so the update runs; an empty new list also gives false.
        polygon?.points?.let { oldPoints ->
            points.takeIf { l -> l.isNotEmpty() }?.let { newLocation ->
                return oldPoints.size == newLocation.size && oldPoints.indices.all {
                    oldPoints[it].latitude == newLocation[it].latitude && oldPoints[it].longitude == newLocation[it].longitude
                }
            }
        }
        return false
    }

    override fun updatePolygonVisibility(polygonConfiguration: PolygonConfiguration, visibility: Boolean) {
        runOnUiThread(Runnable {
            polygons[polygonConfiguration.id]?.apply {
                GoogleLocationAdapter.updateVisibility(visibility, this)
            }
        })
    }


    override fun updatePolygonFillColor(id: String, color: Int, alpha: Float) {
        runOnUiThread(Runnable {
            polygons[id]?.apply {
                GoogleLocationAdapter.updateFill(color, alpha, this)
            }
        })
    }


    override fun updatePolygonStrokeColor(id: String, color: Int, alpha: Float) {
        runOnUiThread(Runnable {
            polygons[id]?.apply {
                GoogleLocationAdapter.updateStroke(color, alpha, this)
            }
        })
    }

    override fun updatePolylineColor(id: String, color: Int, alpha: Float) {
        runOnUiThread(Runnable {
            polylines[id]?.apply {
                GoogleLocationAdapter.update(color, alpha, this)
            }
        })
    }

    override fun updatePolylinePoints(id: String, points: List<LatLngLocation>) {
        runOnUiThread(Runnable {
            polylines[id]?.let {
                GoogleLocationAdapter.update(points, it)
            }
        })
    }

    override fun updateOverlayPosition(id: String, latLngLocationBounds: LatLngLocationBounds) {
        runOnUiThread(Runnable {
            groundOverlays[id]?.apply {
                GoogleLocationAdapter.update(latLngLocationBounds, this)
            }
        })
    }

    override fun updateOverlayVisibility(id: String, overlay: Overlay, visibility: Boolean) {
        runOnUiThread(Runnable {
            groundOverlays[id]?.apply {
                GoogleLocationAdapter.updateVisibility(visibility, this)
            }
        })
    }

    override fun updateOverlayImage(id: String, image: Int) {
        runOnUiThread(Runnable {
            groundOverlays[id]?.apply {
                GoogleLocationAdapter.updateIcon(image, this)
            }
        })
    }

    override fun mapChanged() {
    }

    override fun mapWillChange() {
    }

    private fun runOnUiThread(runnable: Runnable) {
        // A new Handler on the main looper is built for each call; post always queues the block,
        // so it runs later even when the caller is already on the main thread.
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
