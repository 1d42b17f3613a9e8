/*
 * Turns download and extraction milestones into Crashlytics event messages through the logger that
 * SettingsModule provides, read once when this object is first used. A success or error also
 * stores the language and its outcome under one key, so only the latest download result is kept.
 * With no logger, every call does nothing.
 */
package com.elnevia.sharingsettings.util

import com.elnevia.sharingsettings.SettingsModule
import com.elnevia.sharingsettings.interfaces.SettingsModuleCrashlyticsLogger

object CrashlyticsLogger {

    private val crashlyticsLogger: SettingsModuleCrashlyticsLogger? = SettingsModule.getInstance().crashlyticsEventsLogger
    private const val KEY_DOWNLOADED_LANGUAGE = "KEY_DOWNLOADED_LANGUAGE"

    fun logDownloadingLanguage(language: String) {
        crashlyticsLogger?.logEvent("Start download $language")
    }

    fun logDownloadSuccess(language: String) {
        crashlyticsLogger?.logEvent("Download success $language")
        setLatestDownloadedLanguage(language, true)
    }

    fun logDownloadError(language: String, error: String) {
        crashlyticsLogger?.logEvent("DownloadError: $language: $error")
        setLatestDownloadedLanguage(language, false)
    }

    fun logExtractedFile(file: String) {
        crashlyticsLogger?.logEvent( "Extracted file: $file")
    }

    private fun setLatestDownloadedLanguage(language: String, isSuccess: Boolean) {
        // Each call overwrites the previous value; for example, a failed "de" download stores "de:
        // false".
        crashlyticsLogger?.setString(KEY_DOWNLOADED_LANGUAGE, "$language: $isSuccess")
    }
}
