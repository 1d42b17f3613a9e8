/*
 * Actions that the language screen's bottom sheet buttons trigger on its host.
 */
package com.elnevia.sharingsettings.language

interface LanguageSelectorBottomSheetInteractions {
    fun confirmDownload()
    fun cancelDownload()
    fun retryStartDownload()
    fun restartApp()
}
