/*
 * Takes a single message string to log, with no level or exception argument.
 */
package com.elnevia.android.applinkconnector.provider

interface ApplinkCrashlyticsLogger {
    fun log(message: String)
}
