/*
 * Builds a stream of the user's saved locations that combines a Realm snapshot taken when the
 * stream is built with a list refreshed from the accounts API. Fetched places are converted and
 * stored in Realm on a computation thread, then the full saved list is reread on the main thread.
 * Subscribers therefore see the cached list first and the refreshed list after the fetch.
 */
package com.elnevia.android.offlinesync

import android.util.Log

import com.elnevia.android.realm.ILocationRealmService
import com.elnevia.android.realm.LocationRealm
import com.elnevia.networkmodule.SavedLocationsResponse
import com.elnevia.networkmodule.W3wApiImpl
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.usermanagement.persistance.UserManager
import com.fenrera.resources.AppConstants.SAVED_LABELS_ITEMS
import com.fenrera.resources.AppConstants.SAVED_LABELS_PAGE_TO_QUERY

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * This class retrieves the user's saved elnevia locations and reads and writes these to Realm.
 */
class NamedLocationsSyncHelper(private val locationRealmService: ILocationRealmService) {
    /**
     * Holds the stream most recently built; it is replaced on each successful call and left
     * unchanged when the call returns null.
     */
    private var observable: Observable<List<LocationRealm>>? =
        null
    val TAG = "NamedLocSyncHelper"
    fun getLocationsObservable(userManager: UserManager): Observable<List<LocationRealm>>? {
        val api = W3wApiImpl("https://accountsapi.example/accounts/v1/")
        // Returns null without building a stream when no user is signed in or the user has no auth
        // token.
        val currentUser = userManager.getUser() ?: return null
        val authToken = currentUser.authToken ?: return null
        // The merged Observable.just argument is evaluated here on the calling thread, so it
        // carries the locations stored before this fetch.
        observable = api.getSavedPlaces(authToken, SAVED_LABELS_PAGE_TO_QUERY, SAVED_LABELS_ITEMS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { p: SavedLocationsResponse ->
                writeToRealm(
                    p
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map { aVoid: Any? -> readFromRealm(aVoid) }
            .mergeWith(Observable.just(readFromRealm(null)))
        return observable
    }

    /**
     * reads all saved locations from realm; the argument is ignored
     */
    private fun readFromRealm(aVoid: Any?): List<LocationRealm> {
        return locationRealmService.getAllSavedLocations()
    }

    /**
     * this function writes the retrieved saved places into realm database and returns an
     * empty observable
     */
    private fun writeToRealm(savedLocationsResponse: SavedLocationsResponse): Observable<Any> {
        Log.d(TAG, "savedPlaces writeToRealm " + savedLocationsResponse.getSavedPlaces()?.size)
        val locationRealms = ArrayList<LocationRealm>()
        // A null places list adds no items, but the empty list is still passed to
        // saveAllLocations.
        savedLocationsResponse.getSavedPlaces()?.let {
            for (savedPlace in it) {
                val locationRealm = LocationRealm()
                locationRealm.setId(savedPlace.id)
                locationRealm.setCountryCode(savedPlace.countryCode)
                locationRealm.setLocationType(savedPlace.locationType)
                locationRealm.setLabel(savedPlace.label)
                // A place without a language takes the SDK's current map language.
                locationRealm.setLanguage(
                    savedPlace.language ?: W3wSdk.getInstance().getMapLanguage()
                )
                locationRealm.setLat(savedPlace.lat)
                locationRealm.setLng(savedPlace.lng)
                locationRealm.setModificationTime(savedPlace.modificationTime)
                locationRealm.setNearestPlace(savedPlace.nearestPlace)
                locationRealm.setThreeWordAddress(savedPlace.threeWordAddress)
                locationRealms.add(locationRealm)
            }
        }
        Log.d(TAG, "savedPlaces writeToRealm " + locationRealms.size)
        locationRealmService.saveAllLocations(locationRealms)
        // The returned value only reaches readFromRealm, which ignores it.
        return Observable.empty()
    }
}
