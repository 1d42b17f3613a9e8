/*
 * Adapts an AMap instance to the MapWrapper interface. The init block registers AMap listeners
 * that turn map clicks, marker taps and camera changes into MapEventListener calls, while the
 * camera, zoom and map-type members forward to AMap, converting coordinates through
 * AmapLocationAdapter. The gesture and camera listeners share isMoving and isUserAction: a
 * touch-down marks the next movement as user-driven, the first camera change reports a start,
 * later changes report moves, and the finish callback reports idle and resets both flags.
 */
package com.elnevia.autonavimapscomponent

import android.location.Location
import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.AMapGestureListener
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.MyLocationStyle
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.provider.MapEventListener
import com.elnevia.mapconnector.provider.MapObjectCreator
import com.elnevia.mapconnector.provider.ProjectionProvider
import com.elnevia.mapconnector.wrappers.MapWrapper

class AutonaviMapWrapper(private val map: AMap, screenDensity: Float) : MapWrapper {

    /**
     * True from the first onCameraChange until onCameraChangeFinish, so only the first change in a
     * movement is reported as a start.
     */
    private var isMoving = false
    /**
     * Set on touch-down and cleared when the camera finishes moving; the start callback receives
     * its negation.
     */
    private var isUserAction = false
    /**
     * Kept as a field so the marker click listener can search the markers this creator holds.
     */
    private val _objectCreator = AmapObjectCreator(map, screenDensity)

    override var mapEventListener: MapEventListener? = null
        set(value) {
            field = value
        }

    override val objectCreator: MapObjectCreator
        get() = _objectCreator

    /**
     * A new ProjectionProviderImpl is built on every read.
     */
    override val projectionProvider: ProjectionProvider
        get() = ProjectionProviderImpl(map)

    init {
        map.setOnMapClickListener {
            mapEventListener?.onMapClick(AmapLocationAdapter.convert(it))
        }

        map.setOnMarkerClickListener {
            // Searches all created markers linearly for one whose AMap id matches. A match reports
            // its key and returns true to consume the click; with no match it returns false and
            // the click is left unconsumed.
            _objectCreator.markers.forEach { mapMarker ->
                if (mapMarker.value.id == it.id) {
                    mapEventListener?.onMarkerClick(mapMarker.key)
                    return@setOnMarkerClickListener true
                }
            }
            false
        }

        map.setOnMapLoadedListener {
            // Zoom controls are hidden once the map has loaded.
            map.uiSettings.isZoomControlsEnabled = false
        }

        map.setOnMyLocationChangeListener { location: Location? ->
            log("myLocationChange $location")
        }

        // Of these callbacks, only onDown changes state.
        map.setAMapGestureListener(object: AMapGestureListener {
            override fun onDoubleTap(p0: Float, p1: Float) {
            }

            override fun onSingleTap(p0: Float, p1: Float) {
            }

            override fun onFling(p0: Float, p1: Float) {
            }

            override fun onScroll(p0: Float, p1: Float) {
            }

            override fun onLongPress(p0: Float, p1: Float) {
            }

            override fun onDown(p0: Float, p1: Float) {
                isUserAction = true
            }

            override fun onUp(p0: Float, p1: Float) {
            }

            override fun onMapStable() {
            }
        })

        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                log("onCameraChange $position")
                if (!isMoving) {
                    // The argument is !isUserAction: a move that follows a touch-down passes
                    // false, and a moveCamera call with no touch passes true.
                    mapEventListener?.onCameraMoveStarted( !isUserAction)
                    isMoving = true
                } else {
                    // Turns the compass on mid-move once the bearing is nonzero. A null position
                    // also counts, because null != 0f.
                    if (position?.bearing != 0f && !map.uiSettings.isCompassEnabled) {
                        map.uiSettings.isCompassEnabled = true
                    }
                    mapEventListener?.onCameraMove()
                }
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                isUserAction = false
                log("onCameraChangeFinish $position")
                mapEventListener?.onCameraIdle()
                isMoving = false
                // A final bearing of 0 hides the compass; any other bearing or a null position
                // shows it.
                map.uiSettings.isCompassEnabled = position?.bearing != 0f
            }
        })
    }

    /**
     * Any map type other than normal reads as false, and writing false always selects satellite.
     */
    override var isMapNormal: Boolean get() {
        return map.mapType == AMap.MAP_TYPE_NORMAL
    }

        set(value) {
        if (value) {
            map.mapType = AMap.MAP_TYPE_NORMAL
        } else {
            map.mapType = AMap.MAP_TYPE_SATELLITE
        }
    }

    override fun setMyLocationEnabled(isEnabled: Boolean) {
        // The style is applied before location is enabled; disabling leaves the current style in
        // place.
        if (isEnabled) {
            map.setMyLocationStyle(getMyLocationStyle())
        }
        map.isMyLocationEnabled = isEnabled
    }

    override fun clear() {
        map.clear()
    }

    override fun moveCamera(latLngLocation: LatLngLocation, zoomLevel: Double) {
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                AmapLocationAdapter.convert(
                    latLngLocation
                ), zoomLevel.toFloat()
            )
        )
    }

    override fun animateCamera(latLngLocation: LatLngLocation, zoomLevel: Double) {
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                AmapLocationAdapter.convert(
                    latLngLocation
                ), zoomLevel.toFloat()
            )
        )
    }

    override fun animateCamera(zoomLevel: Double) {
        map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel.toFloat()))
    }

    // The built-in button stays hidden whatever is requested.
    override fun setMyLocationButton(enabled: Boolean) {
        map.uiSettings.isMyLocationButtonEnabled = false
    }

    // Reads always come from the current camera; the stored value is only kept.
    override var zoom: Double = 0.0
        get() = map.cameraPosition?.zoom?.toDouble() ?: 0.00

    // Reads always come from the current camera; the stored value is only kept.
    override var target: LatLngLocation = LatLngLocation(0.0, 0.0)
        get() = map.cameraPosition.target?.let {
            AmapLocationAdapter.convert(it)
        } ?: LatLngLocation(0.0, 0.0)

    private fun log(message: String) {
        Log.i("AutonaviMap", message)
    }

    /**
     * This is not part of MapWrapper, so callers need the concrete type to use it.
     */
    fun setLogoMargin(bottomMargin: Int) {
        map.uiSettings.setLogoBottomMargin(bottomMargin)
    }

    private fun getMyLocationStyle(): MyLocationStyle {
        // Each builder call returns the style, which is assigned back before the next call.
        var myLocationStyle = MyLocationStyle()
        myLocationStyle = myLocationStyle.myLocationType(5)
        myLocationStyle = myLocationStyle.showMyLocation(true)
        myLocationStyle = myLocationStyle.interval(2000)
        return myLocationStyle
    }
}
