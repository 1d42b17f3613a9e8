package com.elnevia.sharingsettings.language

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Log
import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.sdkwrapper.model.W3wSDKPack
import com.elnevia.sharingsettings.SettingsModule
import com.elnevia.sharingsettings.SettingsPrefManager
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState
import com.elnevia.sharingsettings.download.DownloadProgress
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.download.Status
import com.elnevia.sharingsettings.exceptions.AnalyticsCallbackException
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.LanguageSelectedCallback
import com.elnevia.sharingsettings.interfaces.LanguageUiModelProvider
import com.elnevia.sharingsettings.interfaces.SystemConfigurationProvider
import com.elnevia.sharingsettings.model.LanguageUiModel

private const val TAG = "LanguageSelectorVM"

/**
 * The language list of LanguageSelector: a downloaded language is handed to [selectLanguage] at once; one that needs
 * its packs first asks to confirm the download, then downloads them with progress (offline or short of storage: the
 * matching sheet) and is selected when the last pack is unzipped. Subclasses decide what selecting means.
 */
abstract class LanguageSelectorViewModel(
    app: Application,
    private val languageProvider: LanguageUiModelProvider,
    private val packListDownloader: PackListDownloader,
    private val bottomSheetHandler: LanguageSelectorBottomSheetHandler,
    private val systemConfigurationProvider: SystemConfigurationProvider,
    private val activityStarter: ActivityStarterInterface
) : AndroidViewModel(app) {

    val uiModelLiveData = MutableLiveData<LanguageSelectorUiModel>()
    protected val prefManager = SettingsPrefManager(app)
    protected val languageSelectedCallback: LanguageSelectedCallback
        get() = SettingsModule.getInstance().languageSelectedCallback
    protected var initialLanguage: LanguageUiModel? = null
    protected var selectedLanguage: LanguageUiModel? = null
    // The language whose packs are being downloaded; null when no download runs
    protected var downloadingLanguage: LanguageUiModel? = null
    // The language waiting for the download to be confirmed (or retried)
    private var pendingLanguage: LanguageUiModel? = null
    private var sheetState = BottomSheetState.EMPTY

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Back online while the offline sheet shows: offer the download again
            if (sheetState == BottomSheetState.OFFLINE && systemConfigurationProvider.isNetworkAvailable()) {
                retryDownload()
            }
        }
    }

    init {
        val languages = languageList()
        initialLanguage = languages.firstOrNull { it.isSelected }
        selectedLanguage = initialLanguage
        uiModelLiveData.value = createLanguageSelectorUiModel().copy(languageList = languages)
    }

    abstract fun isSharingLanguage(): Boolean

    abstract fun canExitOnBackPress(): Boolean

    abstract fun createLanguageSelectorUiModel(): LanguageSelectorUiModel

    abstract fun selectLanguage(languageUiModel: LanguageUiModel)

    /**
     * A row was tapped: a language on the device is selected, any other one asks to confirm its download.
     */
    open fun languageSelected(language: LanguageUiModel) {
        if (downloadingLanguage != null) return
        if (language.isDownloaded) {
            selectLanguage(language)
        } else {
            pendingLanguage = language
            changeSheet(
                BottomSheetState.CONFIRM_DOWNLOAD,
                language.displayName,
                language.getFormattedSize(getApplication())
            )
        }
    }

    open fun onLocationPermissionResponse() {}

    /**
     * Starts the confirmed download; null (and the offline or storage sheet) when it can't start.
     */
    fun downloadLanguage(): LiveData<DownloadProgress<W3wSDKPack>>? {
        val language = pendingLanguage ?: return null
        val packs = W3wSDKModel.getDownloadingPacksForDialect(language.id)
        return when {
            !systemConfigurationProvider.isNetworkAvailable() -> {
                changeSheet(BottomSheetState.OFFLINE)
                null
            }
            systemConfigurationProvider.getAvailableInternalMemory() < packs.fold(0L) { sum, it -> sum + it.pack.size } -> {
                changeSheet(BottomSheetState.NOT_ENOUGH_STORAGE)
                null
            }
            else -> {
                hideSheet()
                pendingLanguage = null
                downloadingLanguage = language
                packListDownloader.download(packs)
            }
        }
    }

    fun handleDownloadProgress(progress: DownloadProgress<W3wSDKPack>?) {
        progress ?: return
        packListDownloader.showProgress(progress)
        if (progress.status != Status.SUCCESS) return
        W3wSDKModel.packDownloaded(progress.data)
        if (packListDownloader.isDownloading) return
        // Last pack unzipped: the engine reloads its data and the fresh list shows the language as downloaded
        W3wSDKModel.reload()
        val language = downloadingLanguage ?: return
        val languages = languageList()
        uiModelLiveData.value = uiModelLiveData.value?.copy(languageList = languages)
        val downloaded = languages.firstOrNull { it.id == language.id } ?: language
        // Selected while downloadingLanguage is still set, so a subclass can let "download complete" show a moment
        selectLanguage(downloaded)
        downloadingLanguage = null
    }

    /** The sheet's negative button: the download is not started. */
    fun cancelDownload() {
        pendingLanguage = null
        hideSheet()
    }

    /** The progress view's cancel button: the running download stops. */
    fun cancelOngoingDownload() {
        packListDownloader.cancelDownloads()
        downloadingLanguage = null
    }

    /** The offline / storage / error sheet's retry: asks again to confirm the download. */
    fun retryDownload() {
        val language = pendingLanguage ?: return
        languageSelected(language)
    }

    /** The progress view's retry after a failed pack. */
    fun retryFailedDownload() {
        packListDownloader.retryFailedDownload()
    }

    fun restartApp() {
        activityStarter.restartApp()
    }

    /**
     * True when the activity may handle back itself (close); otherwise back closes an open sheet or is refused.
     */
    fun didNotHandleBackPress(): Boolean {
        if (sheetState != BottomSheetState.EMPTY && sheetState != BottomSheetState.RESTART_APP) {
            cancelDownload()
            return false
        }
        return canExitOnBackPress()
    }

    fun setLanguageActivityScreenName(activity: Activity) {
        try {
            SettingsModule.getInstance().setLanguageActivityScreenName(activity)
        } catch (e: AnalyticsCallbackException) {
            Log.d(TAG, "setLanguageActivityScreenName: ${e.message}")
        }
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

    protected fun sendLanguageAnalytics() {
        try {
            SettingsModule.getInstance().setUserProperty(selectedLanguage?.languageCode ?: return)
        } catch (e: AnalyticsCallbackException) {
            Log.d(TAG, "sendLanguageAnalytics: ${e.message}")
        }
    }

    /**
     * Marks [languageUiModel] as the selected row (and the selected language) and returns the new list.
     */
    protected fun updateSelectedLanguageInList(languageUiModel: LanguageUiModel): List<LanguageUiModel> {
        selectedLanguage = languageUiModel
        return (uiModelLiveData.value?.languageList ?: emptyList()).map {
            it.copy(isSelected = it.id == languageUiModel.id)
        }
    }

    /**
     * Closes the screen; with [saveChanges] a changed selection is applied first.
     */
    protected fun dismiss(saveChanges: Boolean) {
        val selected = selectedLanguage
        if (saveChanges && selected != null && selected.id != initialLanguage?.id) {
            languageSelectedCallback.onLanguageSelected(selected.id)
        }
        activityStarter.dismissCurrentScreen()
    }

    /**
     * The provider's languages; a sharing language must be on the device, and is marked by the sharing code.
     */
    private fun languageList(): List<LanguageUiModel> {
        val languages = languageProvider.getMapLanguages()
        if (!isSharingLanguage()) return languages
        val sharingCode = prefManager.w3wSharing.sharingLanguageCode
        return languages.filter { it.isDownloaded }.map { it.copy(isSelected = it.languageCode == sharingCode) }
    }

    private fun changeSheet(state: BottomSheetState, vararg params: String) {
        sheetState = state
        bottomSheetHandler.changeState(state, *params)
        bottomSheetHandler.show()
    }

    private fun hideSheet() {
        sheetState = BottomSheetState.EMPTY
        bottomSheetHandler.hide()
    }
}
