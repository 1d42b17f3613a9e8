/*
 * Supplies language rows; LanguageProviderImpl builds them from W3wSDKModel.
 */
package com.elnevia.sharingsettings.interfaces

import com.elnevia.sharingsettings.model.LanguageUiModel

interface LanguageUiModelProvider {
    fun getMapLanguages(): List<LanguageUiModel>
}
