package com.elnevia.android.ui.search

import com.elnevia.android.realm.LocationRealm
import com.elnevia.sdkwrapper.model.SearchResult

/**
 * Interface to use as a callback when an item is clicked from search list
 */
interface OnItemSearchPressed {
    /**
     * On search suggestion pressed
     * @param suggestion [SearchResult] suggested result
     * @param action [LocationAction] Action to performed
     */
    fun onItemPressed(suggestion: SearchResult, action: LocationAction, isSavedLocation: Boolean)
    /**
     * On saved place pressed
     * @param savedPlace [LocationRealm] realm location
     * @param action [LocationAction] Action to performed
     */
    fun onItemPressed(savedPlace: LocationRealm, action: LocationAction, isSavedLocation: Boolean)
}
