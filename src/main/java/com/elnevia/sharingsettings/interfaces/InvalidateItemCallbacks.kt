/*
 * Callback fired with the InvalidateUiModel of a selected language.
 */
package com.elnevia.sharingsettings.interfaces

import com.elnevia.sharingsettings.model.InvalidateUiModel

interface InvalidateItemCallbacks {
    fun onLanguageSelected(language: InvalidateUiModel)
}
