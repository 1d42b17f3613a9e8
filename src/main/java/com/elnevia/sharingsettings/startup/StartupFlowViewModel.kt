package com.elnevia.sharingsettings.startup

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.sdkwrapper.model.W3wSDKPack
import com.elnevia.sharingsettings.SettingsModule
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState
import com.elnevia.sharingsettings.download.DownloadProgress
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.download.Status
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.LanguageSelectedCallback
import com.elnevia.sharingsettings.interfaces.SystemConfigurationProvider

/**
 * The pack check after the splash: a critical update, a non-critical update or new features each show their sheet;
 * with none the screen closes (the splash then opens the map). Updating downloads W3wSDKModel's updated packs, or
 * shows the offline / not-enough-storage sheet when it can't start.
 */
class StartupFlowViewModel(
    app: Application,
    private val bottomSheetHandler: StartupBottomSheetHandler,
    private val activityStarter: ActivityStarterInterface,
    private val languageSelectedCallback: LanguageSelectedCallback,
    private val packListDownloader: PackListDownloader,
    private val systemConfigurationProvider: SystemConfigurationProvider
) : AndroidViewModel(app) {

    private var sheetState = BottomSheetState.EMPTY

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Back online while the offline sheet shows: the check runs again
            if (sheetState == BottomSheetState.OFFLINE && systemConfigurationProvider.isNetworkAvailable()) {
                checkLanguagesStatus()
            }
        }
    }

    fun checkLanguagesStatus() {
        when {
            W3wSDKModel.hasCriticalUpdates() -> showSheet(BottomSheetState.CRITICAL_UPDATE)
            W3wSDKModel.hasNonCriticalUpdates() -> showSheet(BottomSheetState.NON_CRITICAL_UPDATE)
            W3wSDKModel.hasNewFeatures() -> showSheet(BottomSheetState.NEW_FEATURES)
            else -> activityStarter.dismissCurrentScreen()
        }
    }

    /**
     * Starts the download of every updated pack; null (and the offline or storage sheet) when it can't start.
     */
    fun downloadUpdatedPacks(): LiveData<DownloadProgress<W3wSDKPack>>? {
        val packs = W3wSDKModel.getUpdatedPacks()
        return when {
            !systemConfigurationProvider.isNetworkAvailable() -> {
                showSheet(BottomSheetState.OFFLINE)
                null
            }
            systemConfigurationProvider.getAvailableInternalMemory() < packs.fold(0L) { sum, it -> sum + it.pack.size } -> {
                showSheet(BottomSheetState.NOT_ENOUGH_STORAGE)
                null
            }
            else -> {
                hideSheet()
                packListDownloader.download(packs)
            }
        }
    }

    fun handleDownloadProgress(progress: DownloadProgress<W3wSDKPack>?) {
        progress ?: return
        packListDownloader.showProgress(progress)
        if (progress.status != Status.SUCCESS) return
        W3wSDKModel.packDownloaded(progress.data)
        if (!packListDownloader.isDownloading) {
            W3wSDKModel.reload()
            activityStarter.dismissCurrentScreen()
        }
    }

    /**
     * The critical pack is dropped: the default (core) language is used when the module is set to, otherwise the
     * user picks a language.
     */
    fun revertToDefaultLanguage() {
        W3wSDKModel.clearCriticalUpdates()
        hideSheet()
        val module = SettingsModule.getInstance()
        val defaults = module.defaultsProvider
        if (module.isUsingDefaultDialect && defaults != null) {
            languageSelectedCallback.onLanguageSelected(W3wSDKModel.getCoreDialect(defaults.getDefaultSdkLanguage()).id)
            activityStarter.dismissCurrentScreen()
        } else {
            activityStarter.openLanguageSelector(true)
        }
    }

    fun ignoreUpdate() {
        hideSheet()
        activityStarter.dismissCurrentScreen()
    }

    /** The offline / storage / error sheet's cancel: back to the update prompt. */
    fun cancelDownload() {
        checkLanguagesStatus()
    }

    /** The progress view's cancel: the download stops and the update prompt shows again. */
    fun cancelOngoingDownload() {
        packListDownloader.cancelDownloads()
        checkLanguagesStatus()
    }

    fun retryFailedDownload() {
        packListDownloader.retryFailedDownload()
    }

    /**
     * Back is refused (true) while a download runs or a critical update waits for an answer.
     */
    fun handleBackPress(): Boolean {
        return packListDownloader.isDownloading || sheetState == BottomSheetState.CRITICAL_UPDATE
    }

    fun registerNetworkReceiver() {
        getApplication<Application>().registerReceiver(
            networkReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    fun unregisterNetworkReceiver() {
        getApplication<Application>().unregisterReceiver(networkReceiver)
    }

    private fun showSheet(state: BottomSheetState) {
        sheetState = state
        bottomSheetHandler.changeState(state)
        bottomSheetHandler.show()
    }

    private fun hideSheet() {
        sheetState = BottomSheetState.EMPTY
        bottomSheetHandler.hide()
    }
}
