/*
 * Supplies the connector used by the connect screen; as written it always returns null, so the
 * activity starts without one.
 */
package com.elnevia.android.applink

import com.elnevia.android.applink.serviceconnector.AppLinkServiceConnector
import com.elnevia.android.applink.serviceconnector.IAppLinkServiceConnectorProvider

class AppLinkServiceConnectorProvider: IAppLinkServiceConnectorProvider {
    override fun getAppLinkServiceConnector(): AppLinkServiceConnector? {
        return null
    }
}
