package com.elnevia.android.realm

import android.content.Context

import com.elnevia.mapconnector.model.LatLngLocation

import io.reactivex.Observable

/**
 * A elnevia realm API.
 *
 */
interface ILocationRealmService{

    /**
     * Returns top locations, at most [maxResults]
     */
    fun getTopLocations(maxResults: Int): List<LocationRealm>

    /**
     * Returns list of all saved locations
     */
    fun getAllSavedLocations(): List<LocationRealm>

    /**
     * Returns an rxjava observable for the saved locations
     */
    fun getAllSavedLocationsObservable(): Observable<MutableList<LocationRealm>>

    /**
     * Save all given saved locations
     */
    fun saveAllLocations(savedPlaces: List<@JvmSuppressWildcards LocationRealm>)

    /**
     * Save location label for a 3 word address
    */
    fun saveLocation(threeWordAddress: String, label: String, latitude: Double, longitude: Double, countryCode: String, locationType : Int, id: String)

    /**
     * Remove previously saved location
     */
    fun removeLocation(mThreeWordAddress: String)

    /**
     * update previously saved location
     */
    fun updateLocationDescription(location: LocationRealm, context: Context): LocationRealm

    /**
     * Returns true if the Location is saved.
     */
    fun isLocationSaved(threeWordAddress: String): Boolean

    /**
     * Gets the label associated with a 3 word address. See isLocationSaved() for more info on what is meant
     * by *Saved*.
     */
    fun getLocationLabel(threeWordAddress: String): String

    /**
     * Returns null when no saved location has the given three word address.
     */
    fun getLocationByThreeWordsAddress(threeWordAddress: String): LocationRealm?

    fun isLocationLabelSaved(label: String): Boolean

    /**
     * Returns a single location for the given type, or null when none is stored. Types come from
     * the same int values that are written to locationType, with LocationType.EMPTY as the default
     * for migrated rows.
     */
    fun getLocationByType(locationType: Int): LocationRealm?

    fun getLocationByCoordinates(latLng: LatLngLocation): LocationRealm?

    fun getSavedLocation(threeWordAddress: String): LocationRealm?

    /**
     * deletes all records in LocationRealm table
     */
    fun clearRealm()

}
