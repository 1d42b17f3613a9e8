/*
 * Holds a reassignable list of NamedPlace values, which defaults to an empty list.
 */
package com.elnevia.android.ui.map.uimodels

import com.elnevia.mapsearch.model.NamedPlace

data class SpecialPlacesUiModel(
    var places: List<NamedPlace> = emptyList()
)
