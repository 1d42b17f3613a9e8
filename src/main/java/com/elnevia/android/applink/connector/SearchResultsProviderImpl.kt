/*
 * Runs a place search for a query near the user and passes the results to the app-link callback as
 * UI models. The provider hands itself to the search task as its callback, so results return
 * through onSearchResult, which maps and forwards them. Only the latest task is held in
 * searchTask.
 */
package com.elnevia.android.applink.connector

import android.content.Context
import android.os.AsyncTask
import com.elnevia.android.applinkconnector.callback.ApplinkSearchResultCallback
import com.elnevia.android.applinkconnector.model.LatLng
import com.elnevia.android.applinkconnector.model.LocationUiModel
import com.elnevia.android.applinkconnector.provider.SearchResultsProvider
import com.elnevia.android.ui.search.adapter.LocationFormatter
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapsearch.ui.search.SearchResultCallback
import com.elnevia.mapsearch.ui.search.SearchTask
import com.elnevia.mapsearch.utils.SearchInputValidator
import com.elnevia.sdkwrapper.model.SearchResult

class SearchResultsProviderImpl(private val context: Context, private val applinkSearchResultCallback: ApplinkSearchResultCallback) : SearchResultsProvider, SearchResultCallback {

    private var searchTask: SearchTask? = null

    override fun getSearchResults(query: String, userLocation: LatLng) {
        // Asks any earlier task to stop, interrupting it if running, before a new search replaces
        // it.
        searchTask?.let { task ->
            if (!task.isCancelled) {
                task.cancel(true)
            }
        }
        if (SearchInputValidator.isValidInput(query)) {
            searchTask = SearchTask(
                context,
                this,
                LatLngLocation(userLocation.lat, userLocation.lng),
                false
            )
            // The thread pool executor runs this task alongside other async tasks instead of
            // queuing it on the default serial executor.
            searchTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query)
        } else {
            // Invalid input answers at once on the calling thread with an empty list, and no task
            // starts.
            applinkSearchResultCallback.onSearchResult(emptyList())
        }
    }

    override fun onSearchResult(suggestions: List<SearchResult>) {
        val list: MutableList<LocationUiModel> = ArrayList()
        suggestions.forEach { searchResult ->
            val subtitle = getSubtitle(searchResult)

            list.add(
                LocationUiModel(
                    searchResult.latitude,
                    searchResult.longitude,
                    searchResult.threeWordAddress,
                    searchResult.nearestPlace,
                    searchResult.fromSdk,
                    searchResult.placeId,
                    true,
                    subtitle
                )
            )
        }
        applinkSearchResultCallback.onSearchResult(list)
    }

    private fun getSubtitle(searchResult: SearchResult): String? {
        // Only SDK results get a subtitle. With a nearest place, a distance of -1 gives the name
        // alone and 0 or more adds the distance. With no nearest place, the subtitle is just the
        // distance string.
        if (!searchResult.fromSdk) {
            return null
        }
        val locationFormatter = LocationFormatter()
        return if (searchResult.nearestPlace != null) {
            if (searchResult.distance < 0) {
                locationFormatter.getNearestPlaceWithoutDistance(
                    searchResult.nearestPlace!!)
            } else {
                locationFormatter.getNearestPlaceWithDistance(searchResult)
            }
        } else {
            locationFormatter.getDistanceString(
                searchResult.distance)
        }
    }
}
