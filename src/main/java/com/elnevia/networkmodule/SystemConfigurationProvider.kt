/*
 * Queries device state: location providers, connectivity and runtime permissions, kept behind one
 * interface.
 */
package com.elnevia.networkmodule

interface SystemConfigurationProvider {
    fun isLocationSettingsEnable(): Boolean
    fun isNetworkAvailable(): Boolean
    fun askForPermission(permission: String): Boolean
    fun checkForPermission(permission: String): Boolean
}
