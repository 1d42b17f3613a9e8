/*
 * Holds a reassignable list of Polygon values, empty until another list is assigned.
 */
package com.elnevia.android.ui.map.uimodels

import com.elnevia.mapgridoverlay.data.Polygon

data class MarkerPolygonsUiModel(
    var markersPolygonsMap: List<Polygon> = emptyList()
)
