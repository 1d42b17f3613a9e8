/*
 * Holds one mutable location entry (coordinates, optional place data, flags) and derives a display
 * name from it.
 */
package com.elnevia.android.applinkconnector.model

class LocationUiModel(
    var lat: Double,
    var lon: Double,
    var threeWordAddress: String?,
    var nearestPlace: String?,
    var fromSdk: Boolean,
    var placeId: String?,
    var needsCoordinatesFetch: Boolean,
    var subtitle: String?
) {
    companion object {
        private const val THREE_WORD_ADDRESS_PREFIX = "///"
    }

    /**
     * A non-null threeWordAddress wins and gets the "///" prefix, e.g. "a.b.c" gives "///a.b.c".
     * Otherwise nearestPlace is used, or "" when both are null.
     */
    val locationName: String
        get() = threeWordAddress?.let { THREE_WORD_ADDRESS_PREFIX + threeWordAddress!! } ?: nearestPlace.orEmpty()
}
