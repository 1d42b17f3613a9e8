/*
 * Shared constants for ParserUtils: the hemisphere letters read as positive, the six-place
 * rounding precision, and the capture-group numbers from which the DDM and DMS parsers read each
 * field.
 */
@file:JvmName("ParserUtilsKt")

package com.elnevia.mapsearch.utils

internal const val POSITIVE = "NEO"
internal const val SIX_DECIMALS = 6.0

// DDM - Degrees Decimal Minutes pattern
internal const val DDM_DIR_LAT = 3
internal const val DDM_DIR_LNG = 6
internal const val DDM_D_LAT = 1
internal const val DDM_D_LNG = 4
internal const val DDM_M_LAT = 2
internal const val DDM_M_LNG = 5

// DMS - Degrees Minutes Seconds pattern
internal const val DMS_DIR_LAT = 4
internal const val DMS_DIR_LNG = 8
internal const val DMS_D_LAT = 1
internal const val DMS_D_LNG = 5
internal const val DMS_M_LAT = 2
internal const val DMS_M_LNG = 6
internal const val DMS_S_LAT = 3
internal const val DMS_S_LNG = 7
