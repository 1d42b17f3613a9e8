/*
 * Answers connectivity and free-storage queries using the given Context's system services and the
 * data directory's filesystem.
 */
package com.elnevia.sharingsettings.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.elnevia.sharingsettings.interfaces.SystemConfigurationProvider

class SystemConfigurationProviderImpl(private val context: Context): SystemConfigurationProvider {

    override fun isNetworkAvailable(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Gives false when the service is missing, there is no active network, or it is not
        // connected.
        return cm?.let { it.activeNetworkInfo?.isConnected == true } ?: false
    }

    override fun getAvailableInternalMemory(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize: Long
        val availableBlocks: Long
        // Before API 18 only the int getters exist; both values are widened to Long first, so the
        // product is computed in Long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.blockSizeLong
            availableBlocks = stat.availableBlocksLong
        } else {
            blockSize = stat.blockSize.toLong()
            availableBlocks = stat.availableBlocks.toLong()
        }
        // Free bytes, for example 1000 available blocks of 4096 bytes give 4096000.
        return availableBlocks * blockSize
    }
}
