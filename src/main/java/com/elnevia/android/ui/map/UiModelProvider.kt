/*
 * Supplies a MapUiModel to callers through a single getter.
 */
package com.elnevia.android.ui.map

import com.elnevia.android.ui.map.uimodels.MapUiModel

interface UiModelProvider {
    fun getUiModel(): MapUiModel
}
