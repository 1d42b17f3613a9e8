/*
 * Adapts a GoogleMap to the MapWrapper interface. Camera, zoom, map type and location controls go
 * straight to the map, and object handling goes to one GoogleMapObjectCreator built with the same
 * map. The init block installs listeners that forward clicks and camera events to
 * mapEventListener; while that is null, events are dropped. Switching the map type also toggles
 * CoordinateShift and moves the camera to the converted position of its current target.
 */
package com.elnevia.googlemapscomponent

import android.Manifest
import android.annotation.SuppressLint
import android.support.annotation.RequiresPermission

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.elnevia.mapconnector.chinashift.CoordinateShift
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.provider.MapEventListener
import com.elnevia.mapconnector.provider.MapObjectCreator
import com.elnevia.mapconnector.provider.ProjectionProvider
import com.elnevia.mapconnector.wrappers.MapWrapper

internal class GoogleMapWrapper(private val map: GoogleMap, private val screenDensity: Float) :
    MapWrapper {

    private val _objectCreator = GoogleMapObjectCreator(map, screenDensity)

    init {
        map.setOnMapClickListener {
            mapEventListener?.onMapClick(GoogleLocationAdapter.convert(it))
        }
        map.setOnMarkerClickListener { marker ->
            _objectCreator.markers.forEach {
                if (it.value.id == marker.id) {
                    mapEventListener?.onMarkerClick(it.key)
                    return@setOnMarkerClickListener true
                }
            }
            return@setOnMarkerClickListener false
        }
        map.setOnCameraIdleListener {
            mapEventListener?.onCameraIdle()
        }
        // The listener gets true only for moves started by an app animation; every other start
        // reason gives false.
        map.setOnCameraMoveStartedListener { cameraMoveState ->
            mapEventListener?.onCameraMoveStarted(cameraMoveState == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        }
        map.setOnCameraMoveListener {
            mapEventListener?.onCameraMove()
        }
        map.isIndoorEnabled = false
    }

    /**
     * A new ProjectionProviderImpl is created on every read.
     */
    override val projectionProvider: ProjectionProvider get() = ProjectionProviderImpl(map)
    override var mapEventListener: MapEventListener? = null
    override val objectCreator: MapObjectCreator get() {
        return _objectCreator
    }

    // The setter stores a value, but reads always come from the current camera position.
    override var zoom: Double = 0.0
        get() = map.cameraPosition?.zoom?.toDouble() ?: 0.0

    /**
     * Reads true only for MAP_TYPE_NORMAL. The setter switches only between normal and hybrid, so
     * any other type set elsewhere reads as false.
     */
    override var isMapNormal: Boolean
        get() = map.mapType == GoogleMap.MAP_TYPE_NORMAL
        set(value) {
            map.mapType = if (value) GoogleMap.MAP_TYPE_NORMAL else GoogleMap.MAP_TYPE_HYBRID
            handleMapTypeChangeForChina()
        }

    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    override fun setMyLocationEnabled(isEnabled: Boolean) {
        map.isMyLocationEnabled = isEnabled
    }

    override fun clear() {
        map.clear()
    }

    override fun animateCamera(zoom: Double) {
        map.animateCamera(CameraUpdateFactory.zoomTo(zoom.toFloat()))
    }

    override fun setMyLocationButton(enabled: Boolean) {
        map.uiSettings.isMyLocationButtonEnabled = enabled
    }

    override fun animateCamera(latLngLocation: LatLngLocation, zoom: Double) {
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                GoogleLocationAdapter.convert(latLngLocation),
                zoom.toFloat()
            )
        )
    }

    override fun moveCamera(latLngLocation: LatLngLocation, zoom: Double) {
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                GoogleLocationAdapter.convert(latLngLocation),
                zoom.toFloat()
            )
        )
    }

    // The setter stores a value, but reads always come from the current camera position.
    override var target: LatLngLocation = LatLngLocation(0.0, 0.0)
        get() = map.cameraPosition?.target?.let { GoogleLocationAdapter.convert(it) } ?: LatLngLocation(0.0, 0.0)


    private fun handleMapTypeChangeForChina() {
        // Runs after the type was set, so isMapNormal already reflects the new type. The normal
        // branch enables the flag before converting, and the other branch converts the target
        // before disabling it, so both conversions run with the flag on. Both moves keep the
        // current zoom.
        if (isMapNormal) {
            CoordinateShift.isEnabled = true
            val shiftTargetToChina = CoordinateShift.shiftToChinaCoords(
                map.cameraPosition.target.latitude,
                map.cameraPosition.target.longitude
            )
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        shiftTargetToChina.latitude,
                        shiftTargetToChina.longitude
                    ), this.zoom.toFloat()
                )
            )
        } else {
            val shiftTargetToNormalWorld = CoordinateShift.shiftFromChinaCoords(
                map.cameraPosition.target.latitude,
                map.cameraPosition.target.longitude
            )
            CoordinateShift.isEnabled = false
            this.moveCamera(shiftTargetToNormalWorld, zoom)
        }
    }
}
