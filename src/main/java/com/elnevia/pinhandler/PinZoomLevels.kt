package com.elnevia.pinhandler

/**
 * Holds two float zoom thresholds, named first and second level.
 */
data class PinZoomLevels (
    val firstLevel: Float,
    val secondLevel: Float
)
