/*
 * Crash-report logging hooks: keyed string values and named events.
 */
package com.elnevia.sharingsettings.interfaces

interface SettingsModuleCrashlyticsLogger{
    fun setString(key: String, value: String)
    fun logEvent(event: String)
}
