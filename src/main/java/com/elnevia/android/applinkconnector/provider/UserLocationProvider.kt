/*
 * Gives the user location, either as a nullable value or with a non-null fallback.
 */
package com.elnevia.android.applinkconnector.provider

import com.elnevia.android.applinkconnector.model.LatLng

interface UserLocationProvider {
    fun getUserLocation(): LatLng?
    fun getUserLocationOrDefault(): LatLng
}
