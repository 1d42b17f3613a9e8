/*
 * Three download states; LanguageUiModel checks DOWNLOADED and NOT_DOWNLOADED against its update
 * flag.
 */
package com.elnevia.sharingsettings.model

enum class DownloadStatus {
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED
}
