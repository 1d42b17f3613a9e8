/*
 * Reports Google Play services as unavailable: isGooglePlayServicesAvailable returns
 * GoogleApiStatus.DISABLED for every context it is given.
 */
package com.elnevia.autonavimapscomponent.googleapi

import android.content.Context

import com.elnevia.mapconnector.googleapi.GoogleApiStatus
import com.elnevia.mapconnector.googleapi.IGoogleApiAvailability

class GoogleApiAvailability() : IGoogleApiAvailability {
    override fun isGooglePlayServicesAvailable(context: Context): Int {
        return GoogleApiStatus.DISABLED
    }
}
