/*
 * Failure kinds carried by DownloadProgress; OFFLINE marks errors raised while no network is
 * detected.
 */
package com.elnevia.sharingsettings.download

enum class DownloadError {
    OFFLINE, NOT_ENOUGH_STORAGE, UNKNOWN
}
