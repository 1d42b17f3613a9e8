package com.elnevia.sharingsettings.model

/**
 * isSelected is mutable and, as a data-class property, takes part in equals and hashCode.
 */
data class InvalidateUiModel(
    val id: String,                    // Invalidate type key
    val displayName: String,           // Display name
    var isSelected: Boolean            // Selection state
)
