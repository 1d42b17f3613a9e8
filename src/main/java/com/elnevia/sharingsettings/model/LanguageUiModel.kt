package com.elnevia.sharingsettings.model

import android.content.Context
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.util.SizeConverter

/**
 * downloadStatus and isSelected are mutable and count toward equality. A language with an update
 * is neither downloaded nor downloadable.
 */
data class LanguageUiModel(
    val id: String,                    // Language key
    val size: Int,                     // Size in bytes
    val displayName: String,           // Display name
    var downloadStatus: DownloadStatus,
    var isSelected: Boolean,          // Selection state
    val hasUpdate: Boolean,            // True if an update is available
    val languageCode: String          // Language code (e.g., "en", "fr")
) {
    /**
     * Returns formatted size string for display
     */
    fun getFormattedSize(context: Context): String {
        // size holds bytes, and the resource string is formatted with the converted MB value.
        val sizeInMB = SizeConverter.bytesToMB(size.toLong())
        return context.getString(R.string.language_size_mb, sizeInMB)
    }

    /**
     * Returns true if language is downloaded and up to date
     */
    val isDownloaded: Boolean
        get() = downloadStatus == DownloadStatus.DOWNLOADED && !hasUpdate

    /**
     * Returns true if language can be downloaded (not 
     * downloaded and no update available)
     */
    val isDownloadable: Boolean
        get() = downloadStatus == DownloadStatus.NOT_DOWNLOADED && !hasUpdate
}
