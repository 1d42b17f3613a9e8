/*
 * Returns saved places as LocationUiModel entries for a user location that may be null.
 */
package com.elnevia.android.applinkconnector.provider

import com.elnevia.android.applinkconnector.model.LatLng
import com.elnevia.android.applinkconnector.model.LocationUiModel

interface SavedPlacesProvider {
    fun getSavedPlaces(userLocation: LatLng?): List<LocationUiModel>
}
