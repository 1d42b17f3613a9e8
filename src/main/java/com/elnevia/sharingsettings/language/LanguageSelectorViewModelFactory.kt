/*
 * Builds the language selector view model for the screen, choosing one of three variants from
 * boolean extras on the launching Intent. The startup extra is checked first, then the sharing
 * extra. An Intent with neither extra set gets the settings variant. All three share the same
 * dependencies, and only the startup variant also gets the location permission checker.
 */
package com.elnevia.sharingsettings.language

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.LanguageUiModelProvider
import com.elnevia.sharingsettings.interfaces.LocationPermissionChecker
import com.elnevia.sharingsettings.interfaces.SystemConfigurationProvider

internal class LanguageSelectorViewModelFactory(
    private val app: Application,
    private val languageProvider: LanguageUiModelProvider,
    private val packListDownloader: PackListDownloader,
    private val bottomSheetHandler: LanguageSelectorBottomSheetHandler,
    private val systemConfigurationProvider: SystemConfigurationProvider,
    private val activityStarterInterface: ActivityStarterInterface,
    private val locationPermissionChecker: LocationPermissionChecker,
    private val intent: Intent
) : ViewModelProvider.Factory {
    /**
     * The requested modelClass is not consulted. The variant is chosen only from the Intent and
     * cast to T unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // If both extras are true, the startup variant wins because this branch is tested first.
        return if (intent.getBooleanExtra("EXTRA_IS_STARTUP_FLOW", false)) {
            StartupLanguageSelectorViewModel(
                app,
                languageProvider,
                packListDownloader,
                bottomSheetHandler,
                systemConfigurationProvider,
                activityStarterInterface,
                locationPermissionChecker
            ) as T
        } else if (intent.getBooleanExtra("EXTRA_IS_SHARING_SETTINGS", false)) {
            SharingLanguageSelectorViewModel(
                app,
                languageProvider,
                packListDownloader,
                bottomSheetHandler,
                systemConfigurationProvider,
                activityStarterInterface
            ) as T
        } else {
            SettingsLanguageSelectorViewModel(
                app,
                languageProvider,
                packListDownloader,
                bottomSheetHandler,
                systemConfigurationProvider,
                activityStarterInterface
            ) as T
        }
    }
}
