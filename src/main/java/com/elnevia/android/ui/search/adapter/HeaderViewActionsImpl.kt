/*
 * Forwards the header's clear-history press straight to the owning LocationsAdapter, with no other
 * work done here.
 */
package com.elnevia.android.ui.search.adapter

class HeaderViewActionsImpl(private val locationsAdapter: LocationsAdapter) : HeaderViewActions {

    override fun onClearSearchHistoryPressed() {
        locationsAdapter.notifyClearHistorySelected()
    }
}
