/*
 * Groups what the app-link side draws on: a coordinate fetcher, a logger, saved places, user
 * location and a search results provider. Only the coordinate fetcher is nullable. The search
 * provider is built around an ApplinkSearchResultCallback, the type that receives LocationUiModel
 * suggestion lists. Its getSearchResults returns nothing, so that callback is where suggestions
 * come back.
 */
package com.elnevia.android.applinkconnector

import com.elnevia.android.applinkconnector.callback.ApplinkSearchResultCallback
import com.elnevia.android.applinkconnector.provider.ApplinkCrashlyticsLogger
import com.elnevia.android.applinkconnector.provider.CoordinateFetcher
import com.elnevia.android.applinkconnector.provider.SavedPlacesProvider
import com.elnevia.android.applinkconnector.provider.SearchResultsProvider
import com.elnevia.android.applinkconnector.provider.UserLocationProvider

interface AppLinkConnector {
    fun getCoordinateFetcher(): CoordinateFetcher?
    fun getCrashlyticsLogger(): ApplinkCrashlyticsLogger
    fun getSavedPlacesProvider(): SavedPlacesProvider
    fun getUserLocationProvider(): UserLocationProvider
    fun getSearchResultsProvider(applinkSearchResultCallback: ApplinkSearchResultCallback): SearchResultsProvider
}
