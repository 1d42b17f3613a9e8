/*
 * Interface for an availability check that takes a Context and returns an integer status code.
 */
package com.elnevia.mapconnector.googleapi

import android.content.Context

interface IGoogleApiAvailability {
    fun isGooglePlayServicesAvailable(context: Context): Int
}
