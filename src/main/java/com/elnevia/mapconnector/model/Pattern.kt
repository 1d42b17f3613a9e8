/*
 * Immutable pattern element that pairs a Float size with a DASH or GAP type.
 */
package com.elnevia.mapconnector.model

data class Pattern(
    val size: Float,
    val type: PatternType
)
