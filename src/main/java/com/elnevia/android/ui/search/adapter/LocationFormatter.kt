/*
 * Builds the distance and nearby-place text shown for saved places and search suggestions, plus
 * the labels sent to analytics. Distances computed through the W3wSdk singleton are divided by
 * 1000 before getDistanceString chooses a metre or kilometre string. When there is no current
 * location or location settings are off, the distance part comes back empty.
 */
package com.elnevia.android.ui.search.adapter

import android.text.TextUtils
import com.elnevia.android.R
import com.elnevia.android.W3WApplication
import com.elnevia.android.realm.LocationRealm
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.networkmodule.SystemConfigurationProviderImpl
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.sdkwrapper.model.LatLng
import com.elnevia.sdkwrapper.model.SearchResult

class LocationFormatter {

    fun getNearestPlaceWithDistance(currentLocation: LatLngLocation?, savedPlace: LocationRealm): String {
        return String.format(" %s, %s %s",
                getDistanceToCoordinate(currentLocation, savedPlace),
                W3WApplication.getContext().getString(R.string.near),
                savedPlace.nearestPlace)
    }

    fun getNearestPlaceWithoutDistance(description: String): String {
        return String.format(" %s %s",
                W3WApplication.getContext().getString(R.string.near),
                description)
    }
    
    /**
     * The suggestion's distance is passed to getDistanceString as it is, without the division by
     * 1000 that is applied to computed distances.
     */
    fun getNearestPlaceWithDistance(suggestion: SearchResult): String {
        return String.format(" %s, %s %s",
                getDistanceString(suggestion.distance),
                W3WApplication.getContext().getString(R.string.near),
                suggestion.nearestPlace)
    }

    fun getDistanceToCoordinate(currentLocation: LatLngLocation?, savedPlace: LocationRealm): String {
        // Returns an empty string unless a current location exists and location settings are
        // enabled.
        if (currentLocation != null && SystemConfigurationProviderImpl(W3WApplication.getContext()).isLocationSettingsEnable()) {
            if (savedPlace.lat != 0.0 || savedPlace.lng != 0.0) {
                val distance = W3wSdk.getInstance().getDistance(
                        LatLng(savedPlace.lat, savedPlace.lng),
                        LatLng(currentLocation.latitude, currentLocation.longitude))
                return getDistanceString(distance / 1000.0)
            } else {
                // No stored coordinates, resolve them from the three word address
                return getDistance(currentLocation, savedPlace.threeWordAddress)
            }
        }
        return ""
    }

    fun getDistance(currentLocation: LatLngLocation?,
                    threeWordsAddress: String): String {
        if (currentLocation != null && SystemConfigurationProviderImpl(W3WApplication.getContext()).isLocationSettingsEnable()) {
            val sdk = W3wSdk.getInstance()
            val coords = sdk.forwardGeocode(threeWordsAddress)
            val distance = sdk.getDistance(coords, LatLng(currentLocation.latitude, currentLocation.longitude))
            return getDistanceString(distance / 1000.0)
        }
        return ""
    }

    /**
     * Treats the input as kilometres: 0.45 gives 450 through distance_less_1km, while 2.6 is
     * rounded to 3 for distance_more_1km. Exactly 1 takes the kilometre branch.
     */
    fun getDistanceString(distance: Double): String {
        return if (distance < 1) {
            W3WApplication.getContext().getString(R.string.distance_less_1km, (distance * 1000).toInt())
        } else {
            W3WApplication.getContext().getString(R.string.distance_more_1km, Math.round(distance))
        }
    }

    fun getLabel(savedPlace: LocationRealm?): String {
        // A null place or a null label gives an empty string. Trimming drops leading and trailing
        // spaces and control characters.
        return savedPlace?.label?.trim { it <= ' ' } ?: ""
    }

    fun getAnalyticsLabel(savedPlace: LocationRealm?): String {
        val label = getLabel(savedPlace)
        // A blank label is reported as NONE; otherwise the label is upper-cased, so " home "
        // becomes HOME.
        return if (TextUtils.isEmpty(label)) "NONE" else label.toUpperCase()
    }
}
