/*
 * Callbacks for download progress, completion and failure; only failure receives the pack.
 */
package com.elnevia.sharingsettings.download

import com.elnevia.sdkwrapper.model.W3wSDKPack

interface DownloadProgressListener {

    fun downloadProgress(bytesDownloaded: Long, bytesTotal: Long)

    fun downloadFinished()

    fun downloadError(error: DownloadError, pack: W3wSDKPack)
}
