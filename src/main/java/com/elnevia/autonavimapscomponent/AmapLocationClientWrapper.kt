/*
 * Adapts AMap's location client to the app's LocationClientWrapper. One AMapLocationClient is
 * created per instance and configured in init for high-accuracy mode, an 800 ms interval and mock
 * locations. Listeners are wrapped in LocationListenerWrapper, start and stop calls are forwarded,
 * and disconnect destroys the client. Both connection flags are fixed at true.
 */
package com.elnevia.autonavimapscomponent

import android.content.Context
import android.location.Location
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.elnevia.mapconnector.callbacks.LocationListener
import com.elnevia.mapconnector.wrappers.LocationClientWrapper

class AmapLocationClientWrapper(context: Context) : LocationClientWrapper() {

    private val locationClient = AMapLocationClient(context)

    private fun getAmapLocationClientOption(): AMapLocationClientOption {
        return AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            interval = 800
            isMockEnable = true
        }
    }

    override fun setLocationListener(locationListener: LocationListener) {
        locationClient.setLocationListener(LocationListenerWrapper(locationListener))
    }

    override fun startLocationUpdates() {
        locationClient.startLocation()
    }

    /**
     * A constant true, whatever the client's actual state.
     */
    override val isConnectedOrConnecting: Boolean = true

    override val isConnected: Boolean = true

    override fun stopLocationUpdates() {
        locationClient.stopLocation()
    }

    override fun getLastKnownLocation(): Location? = locationClient.lastKnownLocation

    override fun disconnect() {
        locationClient.onDestroy()
    }

    /**
     * Runs after the locationClient property initializer above, so the client already exists when
     * options are applied.
     */
    init {
        locationClient.setLocationOption(getAmapLocationClientOption())
    }
}
