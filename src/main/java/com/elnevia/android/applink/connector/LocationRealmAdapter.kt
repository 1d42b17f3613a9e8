/*
 * Converts a stored saved place into the UI model, with a subtitle built from the nearest place
 * name and the distance from the user's current position. A single formatter is created lazily and
 * reused across calls on this singleton object.
 */
package com.elnevia.android.applink.connector

import com.elnevia.android.applinkconnector.model.LatLng
import com.elnevia.android.applinkconnector.model.LocationUiModel
import com.elnevia.android.realm.LocationRealm
import com.elnevia.android.ui.search.adapter.LocationFormatter
import com.elnevia.mapconnector.model.LatLngLocation

object LocationRealmAdapter {
    private var locationFormatter: LocationFormatter? = null

    /**
     * Requires non-null lat and lng on the record; the assertions throw otherwise.
     */
    fun convertToLocationUiModel(locationRealm: LocationRealm, currentLocation: LatLng?): LocationUiModel {
        val subtitle = getSubtitle(locationRealm, currentLocation)
        return LocationUiModel(
            locationRealm.lat!!,
            locationRealm.lng!!,
            locationRealm.threeWordAddress,
            locationRealm.nearestPlace,
            true,
            locationRealm.id,
            false,
            subtitle
        )
    }

    private fun getSubtitle(savedPlace: LocationRealm, latLng: LatLng?): String {
        if (locationFormatter == null) {
            locationFormatter = LocationFormatter()
        }
        var currentLocation: LatLngLocation? = null
        latLng?.let { currentLocation = LatLngLocation(it.lat, it.lng) }

        // With a nearest place, an empty distance string leaves just the place name, and otherwise
        // the formatter combines name and distance. Without a nearest place, the subtitle is the
        // distance string itself.
        return if (savedPlace.nearestPlace != null) {
            if ("" == locationFormatter!!.getDistance(currentLocation, savedPlace.threeWordAddress)
            ) {
                savedPlace.nearestPlace!!
            } else {
                locationFormatter!!.getNearestPlaceWithDistance(currentLocation, savedPlace)
            }
        } else {
            locationFormatter!!.getDistance(currentLocation, savedPlace.threeWordAddress)
        }
    }
}
