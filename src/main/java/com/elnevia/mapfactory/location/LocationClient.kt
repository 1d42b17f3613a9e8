/*
 * Keeps one shared location client wrapper, created lazily through the provider on the first get
 * call; onDestroy disconnects it and clears the reference, so the next get call builds a fresh
 * wrapper.
 */
package com.elnevia.mapfactory.location

import android.content.Context
import android.util.Log
import com.elnevia.mapconnector.wrappers.LocationClientWrapper
import com.elnevia.mapfactory.LocationClientWrapperProvider

object LocationClient {

    var locationClientWrapper: LocationClientWrapper? = null

    /**
     * Returns the shared LocationClientWrapper, creating it through
     * [com.elnevia.mapfactory.LocationClientWrapperProvider] on first use.
     */
    fun getLocationClientWrapperInstance(context: Context): LocationClientWrapper {
        Log.d("LocationClient", "getLocationClientWrapper " + locationClientWrapper)
        if (locationClientWrapper == null) {
            locationClientWrapper = LocationClientWrapperProvider().getLocationClientWrapper(context)
        }
        return locationClientWrapper!!
    }

    fun onDestroy() {
        // Disconnect is skipped when no wrapper has been created yet.
        locationClientWrapper?.disconnect()
        locationClientWrapper = null
    }

}
