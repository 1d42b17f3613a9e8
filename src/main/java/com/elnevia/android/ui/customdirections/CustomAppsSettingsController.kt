/*
 * Contract for syncing app components with which directions apps are installed.
 */
package com.elnevia.android.ui.customdirections

interface CustomAppsSettingsController {
    fun checkInstalledApps()
}
