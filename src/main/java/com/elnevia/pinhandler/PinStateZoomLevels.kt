/*
 * Groups four zoom thresholds as an immutable value with generated equality and copy.
 */
package com.elnevia.pinhandler

data class PinStateZoomLevels(
    val initialZoom: Float,
    val firstLevel: Float,
    val secondLevel: Float,
    val thirdLevel: Float
)
