/*
 * Screen-level actions that LanguageInvalidatorActivity implements and hands to its layout
 * binding.
 */
package com.elnevia.sharingsettings.language.invalidate

interface InvalidateInteractor {
    fun invalidateWordLists()
    fun invalidateVoiceData()
    fun removeVoice()
    fun selectW3wData()
}
