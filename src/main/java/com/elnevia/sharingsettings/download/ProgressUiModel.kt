/*
 * Mutable display state for a download progress row: icon, text, and which buttons show.
 */
package com.elnevia.sharingsettings.download

import com.elnevia.sharingsettings.R

data class ProgressUiModel(
    var icon: Int = R.drawable.ic_download,
    var text: String = "",
    var hasRetryButton: Boolean = false,
    var hasCancelButton: Boolean = true
)
