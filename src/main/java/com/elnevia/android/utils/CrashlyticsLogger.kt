/*
 * Wraps Crashlytics custom keys and log lines in one object. Each public setter maps to a fixed
 * key and goes through setString or setBoolean. Those two methods, like log, do nothing unless
 * Fabric is initialised and a Crashlytics instance exists, so calls made before setup are dropped
 * silently instead of failing.
 */
package com.elnevia.android.utils

import com.crashlytics.android.Crashlytics
import com.elnevia.sdkwrapper.model.W3wSDKModel
import io.fabric.sdk.android.Fabric

object CrashlyticsLogger {

    private val KEY_USER_LOGGED_IN_STATUS = "KEY_USER_LOGGED_IN_STATUS"
    private val KEY_SELECTED_LANGUAGE = "KEY_SELECTED_LANGUAGE"
    private val KEY_AVAILABLE_LANGUAGES = "KEY_AVAILABLE_LANGUAGES"
    private val KEY_STARTUP_INFO = "KEY_STARTUP_INFO"

    const val VAL_STARTUP_NO_INTENT_DATA = "STARTUP_NO_INTENT_DATA"

    fun setUserLoggedIn(isLoggedIn: Boolean) {
        setBoolean(KEY_USER_LOGGED_IN_STATUS, isLoggedIn)
    }

    /**
     * Reads the dialect from W3wSDKModel when called and writes "NONE" if none is set. This is the
     * same fallback LanguageSelectedCallbackImpl uses.
     */
    fun setInitialSelectedLanguage() {
        val selectedLanguageCode = W3wSDKModel.currentDialect?.languageCode ?: "NONE"
        setSelectedLanguage(selectedLanguageCode)
    }

    fun setSelectedLanguage(selectedLanguageCode: String) {
        setString(KEY_SELECTED_LANGUAGE, selectedLanguageCode)
    }

    fun setAvailableLanguages(availableLanguages: String) {
        setString(KEY_AVAILABLE_LANGUAGES, availableLanguages)
    }

    fun setStartupInfo(startupInfo: String) {
        setString(KEY_STARTUP_INFO, startupInfo)
    }

    fun setString(key: String, value: String) {
        if (isInitialized) {
            Crashlytics.setString(key, value)
        }
    }

    fun log(message: String) {
        if (isInitialized) {
            Crashlytics.log(message)
        }
    }

    private fun setBoolean(key: String, value: Boolean) {
        if (isInitialized) {
            Crashlytics.setBool(key, value)
        }
    }

    /**
     * This is evaluated on every call, not cached, so keys set after Fabric finishes initialising
     * are recorded.
     */
    private val isInitialized: Boolean
        get() = Fabric.isInitialized() && Crashlytics.getInstance() != null
}
