/*
 * Judges whether the map location lies within 20 metres of the user's location by building two
 * Android Location objects and measuring between them with distanceTo. A missing user location
 * yields the -1 sentinel, which is always treated as not close.
 */
package com.elnevia.android.ui.map.handlers

import android.location.Location

import com.elnevia.mapconnector.model.LatLngLocation

class CurrentLocationHandlerImpl : CurrentLocationHandler {

    companion object {
        private const val INVALID_DISTANCE = -1
        private const val DISTANCE_THRESHOLD = 20
    }

    override fun isMapCloseToUserLocation(
        userLocation: LatLngLocation?,
        mapLocation: LatLngLocation
    ): Boolean {
        val distanceToGeocodedLoc = getDistanceBetweenCurrentLocationAndW3wLocation(
            userLocation,
            mapLocation
        )
        // Example: 19.8 m truncates to 19 and is close; 20.9 m truncates to 20 and is still close;
        // 21 m is not.
        return distanceToGeocodedLoc != INVALID_DISTANCE && distanceToGeocodedLoc <= DISTANCE_THRESHOLD
    }

    private fun getDistanceBetweenCurrentLocationAndW3wLocation(
        myLocation: LatLngLocation?,
        w3wLocation: LatLngLocation
    ): Int {
        var distanceBetweenLocations = INVALID_DISTANCE

        if (myLocation != null) {

            val w3wLocationFix = Location("W3W")
            w3wLocationFix.latitude = w3wLocation.latitude
            w3wLocationFix.longitude = w3wLocation.longitude

            val myLocationFix = Location("UserLocation")
            myLocationFix.latitude = myLocation.latitude
            myLocationFix.longitude = myLocation.longitude

            // distanceTo returns metres as a float; toInt truncates toward zero.
            distanceBetweenLocations = w3wLocationFix.distanceTo(myLocationFix).toInt()

        }


        return distanceBetweenLocations

    }
}
