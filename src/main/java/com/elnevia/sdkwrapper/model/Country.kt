/*
 * Holds a country code string, which only createCountry can set because the setter is private.
 */
package com.elnevia.sdkwrapper.model

class Country {
    var countryCode: String? = null
        private set

    companion object {
        fun createCountry(w3wCountry: String): Country {
            val country = Country()
            country.countryCode = w3wCountry
            return country
        }
    }
}
