/*
 * Answers device-state queries from the Android Context given at construction. Location counts as
 * enabled when either the GPS or the network provider is on, and connectivity needs an active
 * network that reports connected. askForPermission only checks a permission and never requests
 * one; its check depends on both the device API level and the app's target SDK. A missing system
 * service, or a provider lookup that throws, yields false rather than an exception.
 */
package com.elnevia.networkmodule

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.PermissionChecker

class SystemConfigurationProviderImpl(private val context: Context) : SystemConfigurationProvider {
    override fun isLocationSettingsEnable(): Boolean {
        var isEnabled = false

        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        lm?.let {
            var gpsEnabled = false
            var networkEnabled = false
            try {
                gpsEnabled = it.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ex: Exception) {
            }

            // The network provider is queried only when GPS is off, since either one being on
            // settles the result as true.
            if (!gpsEnabled) {
                try {
                    networkEnabled = it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                } catch (ex: Exception) {
                }

            }

            isEnabled = gpsEnabled || networkEnabled
        }

        return isEnabled
    }

    override fun isNetworkAvailable(): Boolean {
        var isAvailable = false

        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connMgr?.let {
            val networkInfo = it.activeNetworkInfo
            // A null activeNetworkInfo means there is no default network, so the result stays
            // false.
            isAvailable = (networkInfo != null && networkInfo.isConnected)
        }

        return isAvailable
    }

    override fun askForPermission(permission: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The value stays -1 if the package info lookup fails, which sends the check to the
            // PermissionChecker branch below.
            var targetSdkVersion = -1
            try {
                val info = context.getPackageManager().getPackageInfo(context.packageName, 0)
                targetSdkVersion = info.applicationInfo!!.targetSdkVersion
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            } else {
                if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        // Below API 23 permissions are granted at install time, so true is returned without any
        // check.
        return true
    }

    override fun checkForPermission(permission: String): Boolean {
        return (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
    }
}
