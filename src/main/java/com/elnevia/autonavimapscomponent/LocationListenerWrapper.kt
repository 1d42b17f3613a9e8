/*
 * Forwards AMap location updates to a LocationListener, dropping null updates and any whose
 * errorCode is nonzero.
 */
package com.elnevia.autonavimapscomponent

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.elnevia.mapconnector.callbacks.LocationListener

class LocationListenerWrapper(private val locationListener: LocationListener): AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null && location.errorCode == 0) {
            locationListener.onLocationChanged(location)
        }
    }
}
