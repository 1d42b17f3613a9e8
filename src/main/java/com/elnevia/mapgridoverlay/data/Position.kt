/*
 * An immutable latitude and longitude pair in doubles, compared by value as a data class.
 */
package com.elnevia.mapgridoverlay.data

data class Position(
    val latitude: Double,
    val longitude: Double
)
