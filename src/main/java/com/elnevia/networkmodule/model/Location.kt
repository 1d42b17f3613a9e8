/*
 * Holds one location record as Gson maps it from JSON; every property starts null, so a key
 * missing from the payload leaves it null. Annotated properties read the snake_case keys shown.
 */
package com.elnevia.networkmodule.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class Location {
    @SerializedName("three_word_address")
    var threeWordAddress: String? = null
    var label: String? = null
    @SerializedName("nearest_location")
    var nearestPlace: String? = null
    @SerializedName("country_code")
    var countryCode: String? = null
    @SerializedName("location_type")
    var locationType: Int? = null
    @SerializedName("language_code")
    var language: String? = null
    /**
     * Without an annotation, Gson reads the key named exactly modificationTime, and how it parses
     * a Date depends on the Gson instance's settings.
     */
    var modificationTime: Date? = null
    var lat: Double? = null
    var lng: Double? = null
    var id: String? = null
}
