/*
 * Adapts the Play Services location callback to the app's LocationListener, forwarding each
 * non-null location and ignoring null ones.
 */
package com.elnevia.googlemapscomponent

import android.location.Location

import com.google.android.gms.location.LocationListener

internal class LocationListenerWrapper(private val locationListener: com.elnevia.mapconnector.callbacks.LocationListener) :
    LocationListener {

    override fun onLocationChanged(location: Location?) {
        location?.let { locationListener.onLocationChanged(it) }
    }
}
