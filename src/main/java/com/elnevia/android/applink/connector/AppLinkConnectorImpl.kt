/*
 * Builds the app's implementations of the app-link connector's providers, each from the stored
 * context. Every getter creates a new object on each call, so nothing is shared between calls. A
 * caller must subscribe to the same coordinate fetcher it queries, and each search provider tracks
 * only its own running search.
 */
package com.elnevia.android.applink.connector

import android.content.Context
import com.elnevia.android.applinkconnector.AppLinkConnector
import com.elnevia.android.applinkconnector.callback.ApplinkSearchResultCallback
import com.elnevia.android.applinkconnector.provider.CoordinateFetcher
import com.elnevia.mapfactory.PredictionsApiFactory

class AppLinkConnectorImpl(private val context: Context) : AppLinkConnector {

    /**
     * Null when the predictions API factory gives no API for this context.
     */
    override fun getCoordinateFetcher(): CoordinateFetcher? =
        PredictionsApiFactory.getPredictionApi(
            context
        )?.let { CoordinateFetcherImpl(it) }

    override fun getSavedPlacesProvider(): SavedPlacesProviderImpl =
        SavedPlacesProviderImpl(context)

    override fun getSearchResultsProvider(applinkSearchResultCallback: ApplinkSearchResultCallback): SearchResultsProviderImpl =
        SearchResultsProviderImpl(context, applinkSearchResultCallback)

    override fun getUserLocationProvider(): UserLocationProviderImpl =
        UserLocationProviderImpl(context)

    override fun getCrashlyticsLogger(): ApplinkCrashlyticsLoggerImpl {
        return ApplinkCrashlyticsLoggerImpl()
    }
}
