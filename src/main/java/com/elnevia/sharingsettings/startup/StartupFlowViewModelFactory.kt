/*
 * Builds a StartupFlowViewModel from the application and the five collaborators handed in by
 * StartupActivity, which calls create directly with StartupFlowViewModel::class.java.
 */
package com.elnevia.sharingsettings.startup

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.LanguageSelectedCallback
import com.elnevia.sharingsettings.interfaces.SystemConfigurationProvider

class StartupFlowViewModelFactory(
    private val app: Application,
    private val bottomSheetHandler: StartupBottomSheetHandler,
    private val activityStarter: ActivityStarterInterface,
    private val languageSelectedCallback: LanguageSelectedCallback,
    private val packListDownloader: PackListDownloader,
    private val systemConfigurationProvider: SystemConfigurationProvider
) : ViewModelProvider.Factory {

    /**
     * modelClass is never checked: every call constructs a new StartupFlowViewModel from the
     * stored dependencies and casts it to T, which is why the unchecked-cast warning is
     * suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return StartupFlowViewModel(
            app,
            bottomSheetHandler,
            activityStarter,
            languageSelectedCallback,
            packListDownloader,
            systemConfigurationProvider
        ) as T
    }
}
