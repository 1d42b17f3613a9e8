/*
 * Describes a search result: a position, a three-word address, and two flags that default to
 * false.
 */
package com.elnevia.android.ui.map

import com.elnevia.mapconnector.model.LatLngLocation

data class SearchResult(
    val isGoogleResult: Boolean = false,
    val isDeepLink: Boolean = false,
    val position: LatLngLocation,
    val threeWordAddress: String
)
