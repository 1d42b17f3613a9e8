/*
 * Installation check that counts a successful package lookup as installed.
 */
package com.elnevia.android.ui.customdirections

import android.content.Context
import android.content.pm.PackageManager

class PackageManagerHelper {
    companion object {
        fun isPackageInstalled(context: Context, targetPackage: String): Boolean {
            val pm: PackageManager = context.packageManager
            try {
                // The returned info is not used; the result depends only on whether getPackageInfo
                // throws NameNotFoundException.
                pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
            return true
        }
    }
}
