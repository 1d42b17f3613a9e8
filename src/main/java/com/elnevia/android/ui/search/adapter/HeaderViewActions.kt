/*
 * Declares the callback fired when the search list header's clear-history control is pressed.
 */
package com.elnevia.android.ui.search.adapter

interface HeaderViewActions {

    fun onClearSearchHistoryPressed()
}
