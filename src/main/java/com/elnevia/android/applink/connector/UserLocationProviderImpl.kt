/*
 * Reports the user's location from the location handler's last known fix as an app-link LatLng.
 * When no fix is known, it can fall back to the app's default coordinates.
 */
package com.elnevia.android.applink.connector

import android.content.Context
import com.elnevia.android.applinkconnector.model.LatLng
import com.elnevia.android.applinkconnector.provider.UserLocationProvider
import com.elnevia.android.ui.map.handlers.LocationHandler
import com.elnevia.android.utils.DefaultsProviderImpl

class UserLocationProviderImpl(private val context: Context) : UserLocationProvider {
    override fun getUserLocation(): LatLng? {
        return LocationHandler.userLocation?.let {
            LatLng(it.latitude, it.longitude)
        }
    }

    override fun getUserLocationOrDefault(): LatLng {
        val userLocation = getUserLocation()
        return if (userLocation != null) {
            userLocation
        } else {
            // Defaults are read anew from the context on each fallback.
            val impl = DefaultsProviderImpl(context)
            LatLng(impl.getDefaultLatitude(), impl.getDefaultLongitude())
        }
    }
}
