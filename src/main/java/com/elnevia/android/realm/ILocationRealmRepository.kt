package com.elnevia.android.realm

import com.elnevia.mapconnector.model.LatLngLocation

import io.reactivex.Observable

/**
 * Stored saved locations. Lookups return null when nothing matches, and writes go through
 * saveLocation or saveAllLocations.
 */
interface ILocationRealmRepository {

    /**
     * Returns top locations, at most [maxResults]
     */
	fun getTopLocations(maxResults: Int): List<LocationRealm>

    /**
     * Returns list of all saved locations
     */
	fun getAllSavedLocations(): List<LocationRealm>
	/**
	 * Reactive counterpart of getAllSavedLocations; emits the same list of saved locations.
	 */
	fun getAllSavedLocationsObservable(): Observable<List<LocationRealm>>

    /**
     * retrieves location by a given 3wa
     * otherwise returns null
     */
	fun getLocationByThreeWordAddress(threeWordAddress: String): LocationRealm?

    /**
     * retrieves location by a given label
     * otherwise returns null
     */
	fun getLocationByLabel(label: String): LocationRealm?

    /**
     * retrieves location by type
     * otherwise returns null
     */
	fun getLocationByType(locationType: Int): LocationRealm?

    /** Looks up location in realm by given coordinates */
	fun getLocationByCoordinates(latLng: LatLngLocation): LocationRealm?

    /**
     * Saves given LocationRealm object
     */
	fun saveLocation(locationRealm: LocationRealm, callback: OnSaveLocationCallback?)
	/**
	 * Bulk save with no callback, unlike saveLocation.
	 */
	fun saveAllLocations(locations: List<@JvmSuppressWildcards LocationRealm>)

    /**
     * deletes the location saved for the given 3wa
     */
    fun deleteLocation(mThreeWordsAddress: String?)

	/**
	 * deletes all records from database
	 */
	fun clearRealm()

	fun refresh()

	/**
	 * Only success is reported; the interface has no failure method.
	 */
	interface OnSaveLocationCallback{
        fun onSuccess()
    }

}
