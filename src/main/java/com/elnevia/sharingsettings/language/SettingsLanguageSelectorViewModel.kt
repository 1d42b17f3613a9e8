/*
 * Drives the language picker opened from app settings and sends analytics at construction and on
 * each real change. Choosing a new language notifies the callback and posts the updated list to
 * the UI. It then either dismisses, or shows the restart sheet when the module restarts the app on
 * a language change.
 */
package com.elnevia.sharingsettings.language

import android.app.Application
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.SettingsModule
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.LanguageUiModelProvider
import com.elnevia.sharingsettings.interfaces.SystemConfigurationProvider
import com.elnevia.sharingsettings.model.LanguageUiModel

internal class SettingsLanguageSelectorViewModel(
    app: Application,
    languageProvider: LanguageUiModelProvider,
    private val packListDownloader: PackListDownloader,
    private val bottomSheetHandler: LanguageSelectorBottomSheetHandler,
    systemConfigurationProvider: SystemConfigurationProvider,
    activityStarter: ActivityStarterInterface
) : LanguageSelectorViewModel(
    app,
    languageProvider,
    packListDownloader,
    bottomSheetHandler,
    systemConfigurationProvider,
    activityStarter
) {

    init {
        sendLanguageAnalytics()
    }

    override fun isSharingLanguage() = false

    override fun canExitOnBackPress(): Boolean {
        // True only when the selection still equals the language the screen opened with and no
        // pack download is in progress.
        return initialLanguage == selectedLanguage && downloadingLanguage == null
    }

    override fun createLanguageSelectorUiModel(): LanguageSelectorUiModel {
        return LanguageSelectorUiModel(title = R.string.account_menu_language)
    }

    override fun selectLanguage(languageUiModel: LanguageUiModel) {
        // Re-picking the current language only closes the screen, without sending the callback or
        // analytics.
        if (languageUiModel.id == selectedLanguage?.id) {
            dismiss(saveChanges = false)
            return
        }

        languageSelectedCallback.onLanguageSelected(languageUiModel.id)
        sendLanguageAnalytics()

        val availableLanguagesList = updateSelectedLanguageInList(languageUiModel)

        uiModelLiveData.postValue(uiModelLiveData.value?.copy(languageList = availableLanguagesList))

        if (SettingsModule.getInstance().isRestartAppOnLanguageChange()) {
            // Give a running download time to close before showing the restart sheet
            val delay = if (downloadingLanguage == null) {
                0L
            } else {
                1000L
            }
            packListDownloader.dismissDownloadProgress(delay)
            bottomSheetHandler.changeState(BottomSheetState.RESTART_APP)
            // Example: with a download running, the progress is dismissed after 1000 ms and the
            // restart sheet shown after 1300 ms. With no download, these happen at 0 ms and 300
            // ms.
            bottomSheetHandler.show(delay + 300L)
        } else {
            dismiss(saveChanges = false)
        }
    }
}
