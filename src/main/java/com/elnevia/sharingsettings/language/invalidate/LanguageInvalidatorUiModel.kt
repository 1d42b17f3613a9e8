/*
 * Screen state observed by the activity: the current language rows with their selection flags.
 */
package com.elnevia.sharingsettings.language.invalidate

import com.elnevia.sharingsettings.model.InvalidateUiModel

data class LanguageInvalidatorUiModel(
    var languageList: List<InvalidateUiModel> = emptyList()
)
