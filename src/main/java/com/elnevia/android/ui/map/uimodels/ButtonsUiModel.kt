/*
 * Mutable flags for the map control buttons, defaulting to normal style, zoomed in, online, and
 * user location disabled and unknown.
 */
package com.elnevia.android.ui.map.uimodels

/**
 * isPinLocked and isUserLocationEnabled are separate copies from the same-named fields in the
 * other models, and nothing here keeps them in sync.
 */
data class ButtonsUiModel(
    var isMapAtUserLocation: Boolean = false,
    var isMapStyleNormal: Boolean = true,
    var isMapZoomedIn: Boolean = true,
    var isPinLocked: Boolean = false,
    var isUserLocationEnabled: Boolean = false,
    var isNetworkOnline: Boolean = true,
    var isUserLocationKnown: Boolean = false,
)
