/*
 * Immutable place record holding a location, threeWords string, Int type, id and nullable label.
 */
package com.elnevia.mapsearch.model

import com.elnevia.mapconnector.model.LatLngLocation

data class NamedPlace(
    val location: LatLngLocation,
    val label: String?,
    val threeWords: String,
    val locationType: Int,
    val id: String
)
