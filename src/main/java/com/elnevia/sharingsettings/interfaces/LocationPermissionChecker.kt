/*
 * Checks whether location permission is granted and requests it.
 */
package com.elnevia.sharingsettings.interfaces

interface LocationPermissionChecker {
    fun isLocationPermissionGranted(): Boolean
    fun requestLocationPermission()
}
