/*
 * Forwards app-link log messages unchanged to the app's shared Crashlytics logger.
 */
package com.elnevia.android.applink.connector

import com.elnevia.android.applinkconnector.provider.ApplinkCrashlyticsLogger
import com.elnevia.android.utils.CrashlyticsLogger

class ApplinkCrashlyticsLoggerImpl: ApplinkCrashlyticsLogger {
    override fun log(message: String) {
        CrashlyticsLogger.log(message)
    }
}
