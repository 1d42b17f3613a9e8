/*
 * Holds one search-history entry for Gson. Equality and hashing use only search, result and
 * timestamp, so two entries that differ just in coordinates or codes count as the same, for
 * example in a HashSet.
 */
package com.elnevia.networkmodule.model

import com.google.gson.annotations.SerializedName

class SearchHistoryItem {

    var search:String? = null
    var result:String? = null
    var timestamp:Long? = null
    var lng:Double? = null
    var lat:Double? = null
    @SerializedName("nearest_location")
    var nearestLocation:String? = null
    @SerializedName("country_code")
    var countryCode:String? = null
    @SerializedName("language_code")
    var languageCode:String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the same runtime class, so a subclass instance never equals a plain
        // SearchHistoryItem.
        if (other?.javaClass != javaClass) return false

        other as SearchHistoryItem

        if (search != other.search) return false
        if (result !=  other.result) return false
        if (timestamp !=  other.timestamp) return false

        return true
    }

    /**
     * Uses the same three fields as equals, with null as 0, so equal items always hash equally.
     */
    override fun hashCode(): Int = ((search?.hashCode() ?: 0) * 31 + (result?.hashCode() ?:0)) * 31 + (timestamp?.hashCode() ?:0)
}
