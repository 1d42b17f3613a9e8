/*
 * Turns this app's own components on or off to match which third-party apps are installed. For
 * each package name from CustomAppsEnum, it checks whether that package is installed. It then
 * toggles the component whose class is that entry's activityName, always under this app's package
 * name and never under the package that was checked.
 */
package com.elnevia.android.ui.customdirections

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

class CustomAppsSettingsControllerImpl(val context: Context) : CustomAppsSettingsController {
    private val customApps = CustomAppsEnum.getPackageNamesList()

    override fun checkInstalledApps() {
        for (packageName in customApps) {

            val isInstalled: Boolean = PackageManagerHelper.isPackageInstalled(context, packageName)
            val app = CustomAppsEnum.getAppByPackageName(packageName)

            if (isInstalled) {
                // This packageName is the app's own and hides the loop variable, because the
                // activity being toggled belongs to this app.
                val packageName = context.packageName
                val intentActivityClassName = app.activityName
                enableIntentFilter(packageName, intentActivityClassName)
            } else {
                val packageName = context.packageName
                val intentActivityClassName = app.activityName
                disableIntentFilter(packageName, intentActivityClassName)
            }
        }
    }

    private fun disableIntentFilter(packageName: String, activityName: String) {
        // DONT_KILL_APP applies the change without stopping this app's running process.
        context.packageManager.setComponentEnabledSetting(
                ComponentName(packageName, activityName),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
        )
    }

    private fun enableIntentFilter(packageName: String, activityName: String) {
        context.packageManager.setComponentEnabledSetting(
                ComponentName(packageName, activityName),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )
    }

}
