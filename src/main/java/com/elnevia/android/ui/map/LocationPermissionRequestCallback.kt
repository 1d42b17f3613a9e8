/*
 * The permission prompt calls this when the user taps OK.
 */
package com.elnevia.android.ui.map

interface LocationPermissionRequestCallback {
    fun askLocationPermission()
}
