/*
 * Converts byte counts to 1024-based kilobytes and megabytes as floats.
 */
package com.elnevia.sharingsettings.util

object SizeConverter {

    fun bytesToKB(size: Long): Float {
        return size / 1024f
    }

    fun bytesToMB(size: Long): Float {
        return size / (1024f * 1024f)
    }

}
