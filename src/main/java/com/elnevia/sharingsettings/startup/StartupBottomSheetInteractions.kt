/*
 * Lists the actions the startup bottom sheet's buttons can trigger, implemented by
 * StartupActivity.
 */
package com.elnevia.sharingsettings.startup

interface StartupBottomSheetInteractions {
    fun updateLanguages()
    fun updateNewFeatures()
    fun revertToDefaultLanguage()
    fun ignoreUpdate()
    fun cancelDownload()
    fun retryStartDownload()
}
