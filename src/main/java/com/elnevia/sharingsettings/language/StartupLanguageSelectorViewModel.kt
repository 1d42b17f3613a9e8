/*
 * Drives the language picker shown at startup, where back never exits. A pick made before location
 * permission is granted is held while permission is requested. When the permission response
 * arrives, the held pick goes on to the base selection flow. Selecting only notifies the callback,
 * sends analytics and closes, with no restart sheet.
 */
package com.elnevia.sharingsettings.language

import android.app.Application
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.LanguageUiModelProvider
import com.elnevia.sharingsettings.interfaces.LocationPermissionChecker
import com.elnevia.sharingsettings.interfaces.SystemConfigurationProvider
import com.elnevia.sharingsettings.model.LanguageUiModel

class StartupLanguageSelectorViewModel(
    app: Application,
    languageProvider: LanguageUiModelProvider,
    packListDownloader: PackListDownloader,
    bottomSheetHandler: LanguageSelectorBottomSheetHandler,
    systemConfigurationProvider: SystemConfigurationProvider,
    activityStarter: ActivityStarterInterface,
    private val locationPermissionChecker: LocationPermissionChecker,
) : LanguageSelectorViewModel(
    app,
    languageProvider,
    packListDownloader,
    bottomSheetHandler,
    systemConfigurationProvider,
    activityStarter
) {

    // Language chosen while location permission was still being requested
    private var pendingLanguage: LanguageUiModel? = null

    override fun isSharingLanguage() = false

    override fun canExitOnBackPress(): Boolean {
        return false
    }

    override fun createLanguageSelectorUiModel(): LanguageSelectorUiModel {
        return LanguageSelectorUiModel(title = R.string.account_menu_language)
    }

    override fun languageSelected(language: LanguageUiModel) {
        if (!locationPermissionChecker.isLocationPermissionGranted()) {
            // Only the latest pick is kept, so a second pick before the response replaces the
            // first.
            pendingLanguage = language
            locationPermissionChecker.requestLocationPermission()
        } else {
            super.languageSelected(language)
        }
    }

    override fun selectLanguage(languageUiModel: LanguageUiModel) {
        languageSelectedCallback.onLanguageSelected(languageUiModel.id)
        sendLanguageAnalytics()
        dismiss(saveChanges = false)
    }

    /**
     * Replays the held pick through the base flow directly, skipping this class's permission
     * check, so it proceeds whether or not permission was granted. With no held pick it does
     * nothing.
     */
    override fun onLocationPermissionResponse() {
        pendingLanguage?.let {
            super.languageSelected(it)
            pendingLanguage = null
        }
    }
}
