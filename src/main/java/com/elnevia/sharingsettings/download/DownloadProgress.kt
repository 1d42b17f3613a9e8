/*
 * Holds one snapshot of a transfer's state with its payload. The factories fix the fields for each
 * status: success reports the total as downloaded, error reports 0 downloaded and is the only
 * status with a DownloadError.
 */
package com.elnevia.sharingsettings.download

data class DownloadProgress<T>(
    val status: Status,
    val bytesDownloaded: Long,
    val bytesTotal: Long,
    val error: DownloadError?,
    val data: T
) {
    companion object {
        fun <T> success(total: Long, data: T): DownloadProgress<T> {
            return DownloadProgress(Status.SUCCESS, total, total, null, data)
        }

        fun <T> error(error: DownloadError, total: Long, data: T): DownloadProgress<T> {
            return DownloadProgress(Status.ERROR, 0, total, error, data)
        }

        fun <T> loading(downloaded: Long, total: Long, data: T): DownloadProgress<T> {
            return DownloadProgress(Status.LOADING, downloaded, total, null, data)
        }
    }
}
