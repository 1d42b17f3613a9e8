/*
 * Supplies an AppLinkServiceConnector through one getter whose result may be null.
 */
package com.elnevia.android.applink.serviceconnector

interface IAppLinkServiceConnectorProvider {
    fun getAppLinkServiceConnector(): AppLinkServiceConnector?
}
