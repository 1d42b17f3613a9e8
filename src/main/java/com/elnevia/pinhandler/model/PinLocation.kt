package com.elnevia.pinhandler.model

/**
 * Immutable latitude and longitude pair; as a data class, equality compares both doubles.
 */
data class PinLocation (
        val lat: Double,
        val lng : Double
)
