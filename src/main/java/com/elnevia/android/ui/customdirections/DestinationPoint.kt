/*
 * Immutable destination made of coordinates and a three word address label.
 */
package com.elnevia.android.ui.customdirections

data class DestinationPoint(
        val latitude: Double,
        val longitude: Double,
        val threeWordAddress: String
)
