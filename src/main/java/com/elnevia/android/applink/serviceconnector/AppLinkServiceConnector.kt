/*
 * Declares a connector with a default IP and port, a call taking a Context, IP and port, and a
 * query call taking only a Context.
 */
package com.elnevia.android.applink.serviceconnector

import android.content.Context

interface AppLinkServiceConnector {
    val defaultIp: String
    val defaultPort: Int
    fun connectToIpPort(context: Context, ip: String, port: Int)
    fun queryForConnectedService(context: Context)
}
