/*
 * Reports network availability and available internal memory as a Long.
 */
package com.elnevia.sharingsettings.interfaces

interface SystemConfigurationProvider {
    fun isNetworkAvailable(): Boolean
    fun getAvailableInternalMemory(): Long
}
