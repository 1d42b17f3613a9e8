package com.elnevia.android.ui.search

/**
 * Interface to use to delete complete search history
 */
interface OnClearSearchHistoryPressed {
    /**
     * User clicked to delete complete search history
     */
    fun deleteSearchHistory()
}
