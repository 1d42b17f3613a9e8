package com.elnevia.android.ui.settingsmodule

import com.elnevia.android.utils.CrashlyticsLogger
import com.elnevia.sharingsettings.interfaces.SettingsModuleCrashlyticsLogger

/**
 * Passes the settings module's download logs on to the app's crash logger.
 */
class SettingsModuleCrashlyticsLoggerImpl : SettingsModuleCrashlyticsLogger {

    override fun setString(key: String, value: String) {
        CrashlyticsLogger.setString(key, value)
    }

    override fun logEvent(event: String) {
        CrashlyticsLogger.log(event)
    }
}
