/*
 * Holds one process-wide, settable AppLinkConnector that stays null until something assigns it.
 */
package com.elnevia.android.applinkconnector.provider

import com.elnevia.android.applinkconnector.AppLinkConnector

object AppLinkConnectorProvider {
    var appLinkConnector: AppLinkConnector? = null
}
