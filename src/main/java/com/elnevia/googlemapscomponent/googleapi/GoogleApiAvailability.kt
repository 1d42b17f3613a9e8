/*
 * Adapts the Play Services availability check to IGoogleApiAvailability, asking the Play Services
 * GoogleApiAvailability singleton about the given context and collapsing its ConnectionResult
 * codes into three GoogleApiStatus values.
 */
package com.elnevia.googlemapscomponent.googleapi

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.elnevia.mapconnector.googleapi.GoogleApiStatus
import com.elnevia.mapconnector.googleapi.IGoogleApiAvailability

class GoogleApiAvailability : IGoogleApiAvailability {
    // Maps the Play Services status to 0 (available), 2 (update required) or -2 (anything else)
    override fun isGooglePlayServicesAvailable(context: Context): Int {
        // Fully qualified because this class shares its simple name with the Play Services class.
        return when (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)) {
            ConnectionResult.SUCCESS -> GoogleApiStatus.SUCCESS
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> GoogleApiStatus.SERVICE_VERSION_UPDATE_REQUIRED
            else -> GoogleApiStatus.OTHER
        }
    }
}
