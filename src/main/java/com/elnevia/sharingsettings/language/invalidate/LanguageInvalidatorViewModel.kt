/*
 * Holds the invalidation screen's state and applies its actions to the SDK config. The language
 * list is loaded once in init and kept in uiModelLiveData, and selecting rows toggles their flags
 * there. The invalidate and remove actions read the selected ids from that state, edit
 * W3wSDKModel.currentConfig and save it when one exists, then call dismiss(true) to restart the
 * app after a delay.
 */
package com.elnevia.sharingsettings.language.invalidate

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.util.Log
import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.sdkwrapper.model.W3wSDKPackType
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.InvalidateUiModelProvider
import com.elnevia.sharingsettings.model.InvalidateUiModel
import java.util.ArrayList
import java.util.UUID

class LanguageInvalidatorViewModel(
    app: Application,
    private val activityStarter: ActivityStarterInterface,
    invalidateProvider: InvalidateUiModelProvider
) :
    AndroidViewModel(app) {
    val uiModelLiveData = MutableLiveData<LanguageInvalidatorUiModel>()
    /**
     * This runs at construction, so the LiveData already holds a value when getSelectedLanguages
     * later reads it with !!.
     */
    init {
        val model = LanguageInvalidatorUiModel()
        model.languageList = invalidateProvider.getMapLanguages()
        uiModelLiveData.value = model
    }

    fun selectLanguage(language: InvalidateUiModel?) {
        // Toggles the flag on a copy. A row with isSelected false is replaced by a copy with true,
        // and tapping it again flips it back.
        updateLanguage(language, language?.copy(isSelected = !(language.isSelected)))
    }

    private fun updateLanguage(language: InvalidateUiModel?, newLanguage: InvalidateUiModel?) {
        // Works on a fresh list, so the previous model's list is left untouched.
        val languagesSet = mutableListOf<InvalidateUiModel>()
        languagesSet.addAll(uiModelLiveData.value?.languageList ?: emptyList())
        // indexOf uses equality, so the first element equal to the tapped model is replaced. If
        // the tapped model matches no row, the same rows are posted unchanged.
        val index = languagesSet.indexOf(language)
        if (index != -1 && newLanguage != null) {
            languagesSet[index] = newLanguage
        }
        // postValue delivers later on the main thread, so reading value right after this call can
        // still return the old model.
        uiModelLiveData.postValue(uiModelLiveData.value?.copy(languageList = languagesSet))
    }

    fun dismiss(killApp: Boolean) {
        // Reassigning an equal copy notifies observers again before the screen closes.
        uiModelLiveData.value = uiModelLiveData.value?.copy()
        // Handler() binds to the calling thread's Looper. The action runs 500 ms later and
        // restarts the app when killApp is true, otherwise it closes the screen.
        Handler().postDelayed({
            if (killApp) {
                activityStarter.restartApp()
            } else {
                activityStarter.dismissCurrentScreen()
            }
        }, 500)
    }

    fun invalidateWordLists() {
        parseLanguagePacks(getSelectedLanguages(), W3wSDKPackType.WORDLIST)
        // The app is restarted even when no language is selected or there is no current config.
        dismiss(true)
    }

    fun invalidateVoiceData() {
        parseLanguagePacks(getSelectedLanguages(), W3wSDKPackType.VOICE)
        dismiss(true)
    }

    fun removeVoice() {
        // With no current config, nothing is changed and the screen stays open.
        val config = W3wSDKModel.currentConfig
        if (config != null) {
            val selectedLanguages = getSelectedLanguages()
            // saveTempConfig is called before any pack is removed, and saveCurrentConfig is called
            // after the removals.
            W3wSDKModel.saveTempConfig(config)
            // Only the first VOICE pack matching each selected dialect id is removed.
            selectedLanguages.forEach { language ->
                config.allPacks
                    .firstOrNull { it.dialectId == language && it.type == W3wSDKPackType.VOICE }?.let {
                        W3wSDKModel.removePackForNewFeatureTest(it)
                    }
            }
            W3wSDKModel.saveCurrentConfig(config)
            dismiss(true)
        }
    }

    fun selectW3wData() {
        activityStarter.openW3wDataSelector()
    }

    private fun getSelectedLanguages(): ArrayList<String> {
        val selectedLanguages: ArrayList<String> = ArrayList()
        // Collects the ids of selected rows in list order. The result is an empty list when
        // nothing is selected.
        uiModelLiveData.value!!.languageList.forEach {
            if (it.isSelected) {
                selectedLanguages.add(it.id)
            }
        }
        return selectedLanguages
    }

    // Gives the matching packs of the selected languages a random md5 and saves the result as the temp config.
    private fun parseLanguagePacks(selectedLanguages: ArrayList<String>, type: W3wSDKPackType) {
        val config = W3wSDKModel.currentConfig
        Log.d("W3wSDKModelMD5", "temp config before invalidate $config")
        if (config != null) {
            // The config version also gets a fresh random UUID string on every call.
            config.version = UUID.randomUUID().toString()
        }
        selectedLanguages.forEach { language ->
            val randomMD5 = UUID.randomUUID().toString()
            val selectedPack =
                config?.allPacks?.firstOrNull { it.dialectId == language && it.type == type }
            // Every pack sharing the matched pack's id gets the same md5, not just the first
            // match.
            config?.allPacks?.filter { it.id == selectedPack?.id }?.forEach {
                it.md5 = randomMD5
                Log.d(
                    "W3wSDKModelMD5",
                    "changed md5 to $randomMD5 for selected language $language, pack ${it.dialectId} ${it.id}"
                )
            }
        }
        Log.d("W3wSDKModelMD5", "temp config after invalidate $config")
        // Nothing is saved when getCurrentConfig returned null.
        if (config != null) {
            W3wSDKModel.saveTempConfig(config)
        }
    }

}
