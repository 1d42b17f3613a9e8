/*
 * One stroke pattern element: a size paired with dash or gap.
 */
package com.elnevia.mapgridoverlay.data

data class PatternInfo(
    val size: Float,
    val type: PatternInfoType
)
