/*
 * Listener that is handed a new map UI model or buttons UI model to refresh from.
 */
package com.elnevia.android.ui.map.callbacks

import com.elnevia.android.ui.map.uimodels.ButtonsUiModel
import com.elnevia.android.ui.map.uimodels.MapUiModel

interface OnMapUiModelChanged {
    fun refreshUi(uiModel: MapUiModel)
    fun refreshButtonsUi(buttonsUiModel: ButtonsUiModel)
}
