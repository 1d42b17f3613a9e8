package com.elnevia.android.ui.map.uimodels

/**
 * Both addresses default to null and every flag defaults to false.
 */
data class ThreeWordAddressUiModel(
    var threeWordAddress: String? = null,
    var is3waAnimation: Boolean = false, // 3wa animation state
    var isExcludedArea: Boolean = false,
    var isInChina: Boolean = false,
    var lockedThreeWordAddress: String? = null // A locked 3wa
)
