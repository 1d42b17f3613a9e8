/*
 * Screen state for the language selector: visibility flags for the toolbar, list, logo, background
 * and overlay, an Int title and the list items.
 */
package com.elnevia.sharingsettings.language

import com.elnevia.sharingsettings.model.LanguageUiModel

data class LanguageSelectorUiModel(
    var isToolbarVisible: Boolean = true,
    var isListVisible: Boolean = true,
    var isLogoVisible: Boolean = false,
    var isBgVisible: Boolean = true,
    var isOverlayVisible: Boolean = false,
    val title: Int,
    var languageList: List<LanguageUiModel> = emptyList()
)
