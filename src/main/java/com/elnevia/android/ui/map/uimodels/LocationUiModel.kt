/*
 * Mutable holder for one flag, whether user location is enabled, which defaults to false.
 */
package com.elnevia.android.ui.map.uimodels

data class LocationUiModel(
    var isUserLocationEnabled: Boolean = false
)
