/*
 * Drives the picker for the language used when sharing, kept apart from the app language. Picking
 * stores the language code in the sharing configuration and closes the screen, and back is always
 * allowed.
 */
package com.elnevia.sharingsettings.language

import android.app.Application
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.LanguageUiModelProvider
import com.elnevia.sharingsettings.interfaces.SystemConfigurationProvider
import com.elnevia.sharingsettings.model.LanguageUiModel

internal class SharingLanguageSelectorViewModel(
    app: Application,
    languageProvider: LanguageUiModelProvider,
    packListDownloader: PackListDownloader,
    bottomSheetHandler: LanguageSelectorBottomSheetHandler,
    systemConfigurationProvider: SystemConfigurationProvider,
    activityStarter: ActivityStarterInterface,
) : LanguageSelectorViewModel(
    app,
    languageProvider,
    packListDownloader,
    bottomSheetHandler,
    systemConfigurationProvider,
    activityStarter
) {
    override fun isSharingLanguage() = true

    override fun canExitOnBackPress(): Boolean {
        return true
    }

    override fun createLanguageSelectorUiModel(): LanguageSelectorUiModel {
        return LanguageSelectorUiModel(title = R.string.share_language_navigation_title)
    }
    override fun selectLanguage(languageUiModel: LanguageUiModel) {
        // Reads the stored sharing configuration, changes only its language code and saves it
        // back. Re-picking the same language saves again without any check.
        val w3w = prefManager.w3wSharing
        w3w.sharingLanguageCode = languageUiModel.languageCode
        prefManager.saveSharingConfiguration(w3w)
        dismiss(saveChanges = false)
    }

}
