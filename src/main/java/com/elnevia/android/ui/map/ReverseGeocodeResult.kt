/*
 * Holds a nullable geocode result string and an optional location, which defaults to null.
 */
package com.elnevia.android.ui.map

import com.elnevia.mapconnector.model.LatLngLocation

data class ReverseGeocodeResult(
    val geocodeResult: String?,
    val frwGeocode: LatLngLocation? = null
)
