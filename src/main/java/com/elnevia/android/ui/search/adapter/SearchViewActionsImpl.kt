/*
 * Handles row actions from the search list. Saved-place actions log an analytics event and then
 * notify the LocationsAdapter, suggestion actions are only forwarded, and deletion goes through a
 * confirmation dialog. A confirmed delete queues a remove request, broadcasts the change inside
 * the app, updates the adapter, removes the stored location and then starts an offline sync, in
 * that order.
 */
package com.elnevia.android.ui.search.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import com.elnevia.analyticsfactory.AnalyticsEventsFactory
import com.elnevia.android.R
import com.elnevia.android.offlinesync.OfflineSyncManager
import com.elnevia.android.realm.LocationRealm
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.android.realm.request.RequestRealmServiceImpl
import com.elnevia.android.ui.search.LocationAction
import com.elnevia.sdkwrapper.model.SearchResult

class SearchViewActionsImpl(private val locationsAdapter: LocationsAdapter) : SearchViewActions {

    private val locationFormatter = LocationFormatter()

    override fun onSavedPlaceAction(savedPlace: LocationRealm, action: LocationAction, isSavedLocation: Boolean) {
        // The isSavedLocation flag chooses between the saved-place events, which carry the
        // analytics label, and the recent-search events, which carry only the address. Actions
        // other than the four listed log nothing but still reach the adapter.
        when(action){
            LocationAction.DEFAULT -> sendShowEvent(savedPlace, isSavedLocation)
            LocationAction.EDIT -> sendEditEvent(savedPlace, isSavedLocation)
            LocationAction.DIRECTIONS -> sendDirectionsEvent(savedPlace, isSavedLocation)
            LocationAction.SHARE -> sendShareEvent(savedPlace, isSavedLocation)
            else -> {}
        }
        locationsAdapter.notifySavedPlaceSelected(savedPlace, action, isSavedLocation)
    }

    override fun onSuggestionAction(suggestion: SearchResult, action: LocationAction, isSavedLocation: Boolean) {
        // Suggestions send no analytics event here.
        locationsAdapter.notifySuggestionSelected(suggestion, action, isSavedLocation)
    }

    override fun onDeleteSelected(savedPlace: LocationRealm, context: Context) {
        // The dialog cannot be dismissed by the back button or an outside touch, so only Yes runs
        // delete and Cancel closes it without changes.
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.map_inspector_save_confirm_removal))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.yes)) { _, _ -> delete(savedPlace, context) }
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
                .show()
    }

    private fun sendShowEvent(savedPlace: LocationRealm, isSavedLocation: Boolean) {
        if (isSavedLocation) {
            AnalyticsEventsFactory.getInstance().setSavedShowEvent(savedPlace.threeWordAddress, locationFormatter.getAnalyticsLabel(savedPlace))
        } else {
            AnalyticsEventsFactory.getInstance().setRecentSearchShowEvent(savedPlace.threeWordAddress)
        }
    }

    private fun sendShareEvent(savedPlace: LocationRealm, isSavedLocation: Boolean) {
        if (isSavedLocation) {
            AnalyticsEventsFactory.getInstance().setSavedShareEvent(savedPlace.threeWordAddress, locationFormatter.getAnalyticsLabel(savedPlace))
        } else {
            AnalyticsEventsFactory.getInstance().setRecentSearchShareEvent(savedPlace.threeWordAddress)
        }
    }

    private fun sendDirectionsEvent(savedPlace: LocationRealm, isSavedLocation: Boolean) {
        if (isSavedLocation) {
            AnalyticsEventsFactory.getInstance().setSavedDirectionsEvent(savedPlace.threeWordAddress, locationFormatter.getAnalyticsLabel(savedPlace))
        } else {
            AnalyticsEventsFactory.getInstance().setRecentSearchDirectionsEvent(savedPlace.threeWordAddress)
        }
    }

    private fun sendEditEvent(savedPlace: LocationRealm, isSavedLocation: Boolean) {
        if (isSavedLocation) {
            AnalyticsEventsFactory.getInstance().setSavedEditEvent(savedPlace.threeWordAddress, locationFormatter.getAnalyticsLabel(savedPlace))
        } else {
            AnalyticsEventsFactory.getInstance().setRecentSearchEditEvent(savedPlace.threeWordAddress)
        }
    }

    private fun delete(savedPlace: LocationRealm, context: Context) {
        // A missing label or id is sent as an empty string. The request is queued before the local
        // record is removed, so the sync started last can see it.
        RequestRealmServiceImpl().addRemoveRequest(savedPlace.threeWordAddress, savedPlace.label ?: "", savedPlace.id ?: "")
        sendBroadcast(LocationAction.DELETE, savedPlace.threeWordAddress, context)
        locationsAdapter.handlePlaceDeleted(savedPlace)
        // The stored record is removed only after the request, the broadcast and the adapter
        // update have used savedPlace.
        LocationRealmService(context).removeLocation(savedPlace.threeWordAddress)
        OfflineSyncManager.getInstance(context).syncOfflineLocations()
    }

    private fun sendBroadcast(action: LocationAction, threeWordAddress: String?, context: Context) {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it. The address extra is added only when it is non-null.
        val intent = Intent("NamedLocationsFragment.NAMED_LOCATIONS_BROADCAST")
        intent.putExtra("IntentUtils.EXTRA_ACTION", action)
        if (threeWordAddress != null) {
            intent.putExtra("three_words_address", threeWordAddress)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
