/*
 * Selection callback that LanguageItemViewHolder binds into each language row.
 */
package com.elnevia.sharingsettings.interfaces

import com.elnevia.sharingsettings.model.LanguageUiModel

interface LanguageItemCallbacks {
    fun onLanguageSelected(language: LanguageUiModel)
}
