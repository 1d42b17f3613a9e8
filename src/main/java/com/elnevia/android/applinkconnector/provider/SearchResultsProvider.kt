/*
 * Starts a search for a query near a non-null user location and returns nothing.
 */
package com.elnevia.android.applinkconnector.provider

import com.elnevia.android.applinkconnector.model.LatLng

interface SearchResultsProvider {
    fun getSearchResults(query: String, userLocation: LatLng)
}
