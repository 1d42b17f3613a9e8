/*
 * Applies a chosen language across the app. It resolves the id to a dialect in the SDK config and
 * stores it globally, saves its language code as the map language, refreshes the voice search
 * shortcut, switches the app locale, and updates the crash report keys.
 */
package com.elnevia.android.ui.settingsmodule

import com.elnevia.android.W3WApplication
import com.elnevia.android.ui.appshortcuts.ShortcutHelper
import com.elnevia.android.ui.voicesearch.VoiceSearchAvailabilityImpl
import com.elnevia.android.utils.CrashlyticsLogger
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.sharingsettings.SettingsPrefManager
import com.elnevia.sharingsettings.interfaces.LanguageSelectedCallback
import com.fenrera.resources.utils.LocaleWrapper

class LanguageSelectedCallbackImpl: LanguageSelectedCallback {

    override fun onLanguageSelected(languageId: String) {
        // run is called on the nullable find result, not through ?.run. An unknown id or a missing
        // config therefore sets currentDialect to null instead of keeping the old dialect.
        W3wSDKModel.currentConfig?.dialects?.find { dialect ->
            languageId == dialect.id
        }.run { W3wSDKModel.currentDialect = this }
        val language = W3wSDKModel.currentDialect?.languageCode
        val context = W3WApplication.getContext()
        with(SettingsPrefManager(context)) {
            with(w3wSharing) {
                this.mapLanguageCode = language
                saveSharingConfiguration(this)
            }
        }
        // This check must come after the dialect update, because the availability check reads
        // W3wSDKModel.currentDialect.
        if (VoiceSearchAvailabilityImpl().isVoiceSearchAvailable()) {
            ShortcutHelper.getInstance(context).addVoiceSearchShortcut()
        } else {
            ShortcutHelper.getInstance(context).removeShortcut("voice_search")
        }
        LocaleWrapper.setAppLanguage(context, languageId)
        W3WApplication.localeChanged()

        CrashlyticsLogger.setSelectedLanguage(language ?: "NONE")
        CrashlyticsLogger.setAvailableLanguages(W3wSdk.getInstance().getAvailableLanguagesString())
    }
}
