package com.elnevia.android.ui.map.viewmodel

private const val PRECISION = 5
/**
 * 0.0001 is one step in the fourth decimal place, coarser than the five places of PRECISION.
 */
private const val DELTA_COORD = 0.0001
private const val TAG = "MapViewModel"
