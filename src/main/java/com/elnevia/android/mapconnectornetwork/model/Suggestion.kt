package com.elnevia.android.mapconnectornetwork.model

import com.google.gson.annotations.SerializedName

/**
 * This class represents the model of a elnevia suggestion.
 */
class Suggestion {
    /* This represents the three word address of a elnevia suggestion. */
    var threeWordAddress: String? = null

    var id: String? = null

    /* This represents the two-letter ISO 3166-1 code of a elnevia suggestion. */
    var countryCode: String? = null

    /* This represents the nearest place of a elnevia suggestion. */
    @SerializedName("description")
    var nearestPlace: String? = null

    /* This represents the distance to focus in a elnevia suggestion. */
    var distance = 0.0

    /* This represents the latitude of a elnevia point. */
    var latitude = 0.0
    /* This represents the longitude of a elnevia point. */
    var longitude = 0.0

    /* This represents the RFC 5646 code of a elnevia suggestion. */
    var language: String? = null

    /* This boolean indicates if this suggestion is from the elnevia SDK. */
    var isFromW3wSdk = false
    /**
     * Gson uses the field name as the JSON key when there is no SerializedName, so this is read
     * and written as place_id; renaming the property changes that key.
     */
    var place_id: String? = null
}
