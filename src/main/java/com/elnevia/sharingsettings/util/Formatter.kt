/*
 * Builds the downloading progress text from a byte count and a total.
 */
package com.elnevia.sharingsettings.util

import android.content.res.Resources
import com.elnevia.sharingsettings.R

object Formatter {

    private const val MB = "MB"

    /**
     * Only downloaded is converted, so totalSize must already be in megabytes; for example,
     * 1572864 bytes shows as 1.5MB.
     */
    fun formatProgressMessage(downloaded: Long, totalSize: Float, resources: Resources): String {
        return SizeConverter.bytesToMB(downloaded).let {
            resources.getString(
                    R.string.select_language_downloading,
                    "%.1f$MB".format(it),
                    "%.1f$MB".format(totalSize))
        }
    }
}
