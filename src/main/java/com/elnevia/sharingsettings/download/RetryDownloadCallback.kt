/*
 * Receiver for retry and cancel actions on a download.
 */
package com.elnevia.sharingsettings.download

interface RetryDownloadCallback {
    fun retryFailedDownload()

    fun cancelOngoingDownload()
}
