/*
 * Immutable pair of LatLngLocation corners; nothing checks how the two corners relate.
 */
package com.elnevia.mapconnector.model

data class LatLngLocationBounds(
    val sw: LatLngLocation,
    val ne: LatLngLocation
)
