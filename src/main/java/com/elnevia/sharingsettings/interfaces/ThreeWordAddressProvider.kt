/*
 * Turns a latitude and longitude into a three-word address string in the given language code.
 */
package com.elnevia.sharingsettings.interfaces

interface ThreeWordAddressProvider {
    fun getThreeWordAddress(latitude: Double,
                            longitude: Double,
                            languageCode: String): String
}
