/*
 * Declares the callbacks a search list row uses to delete a saved place and to act on either a
 * saved place or a search suggestion.
 */
package com.elnevia.android.ui.search.adapter

import android.content.Context
import com.elnevia.android.realm.LocationRealm
import com.elnevia.android.ui.search.LocationAction
import com.elnevia.sdkwrapper.model.SearchResult

interface SearchViewActions {

    fun onDeleteSelected(savedPlace: LocationRealm, context: Context)

    fun onSavedPlaceAction(savedPlace: LocationRealm, action: LocationAction, isSavedLocation: Boolean)

    fun onSuggestionAction(suggestion: SearchResult, action: LocationAction, isSavedLocation: Boolean)

}
