/*
 * Holds a reassignable list of MarkerInfo values, starting as an empty list.
 */
package com.elnevia.android.ui.map.uimodels

import com.elnevia.mapgridoverlay.data.MarkerInfo

data class MarkersUiModel(
    var markersMap: List<MarkerInfo> = emptyList()
)
