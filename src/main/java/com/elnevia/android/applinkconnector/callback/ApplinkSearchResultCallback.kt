/*
 * Receives a search's suggestions as a list of LocationUiModel through onSearchResult.
 */
package com.elnevia.android.applinkconnector.callback

import com.elnevia.android.applinkconnector.model.LocationUiModel

interface ApplinkSearchResultCallback {
    fun onSearchResult(suggestions: List<LocationUiModel>)
}
