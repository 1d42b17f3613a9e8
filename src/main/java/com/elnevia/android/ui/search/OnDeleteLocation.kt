package com.elnevia.android.ui.search

/**
 * Interface to use to delete a single element from search history
 */
interface OnDeleteLocation {
    /**
     * When a single location is deleted from search history
     */
    fun updateUI(isEmpty: Boolean)
}
