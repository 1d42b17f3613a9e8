/*
 * Totals a multi-part download by keeping the latest byte count for each index and summing them
 * all on each call.
 */
package com.elnevia.sharingsettings.download

class ProgressComputer(val bytesTotal: Long) {
    val progress: MutableList<Long> = ArrayList()
    var bytesDownloaded: Long = 0

    fun addProgress(bytesCurrent: Long, index: Int) {
        bytesDownloaded = 0
        // An index past the end is appended, so index 3 on an empty list lands at position 0.
        if (progress.size - 1 < index) {
            progress.add(bytesCurrent)
        } else {
            progress[index] = bytesCurrent
        }

        for (bytes in progress) {
            bytesDownloaded += bytes
        }
    }
}
