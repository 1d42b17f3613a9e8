/*
 * Supplies the list of InvalidateUiModel entries for map languages.
 */
package com.elnevia.sharingsettings.interfaces

import com.elnevia.sharingsettings.model.InvalidateUiModel

interface InvalidateUiModelProvider {
    fun getMapLanguages(): List<InvalidateUiModel>
}
