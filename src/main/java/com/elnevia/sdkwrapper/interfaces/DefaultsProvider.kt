/*
 * Supplies the fallback SDK language and default latitude and longitude as Float values.
 */
package com.elnevia.sdkwrapper.interfaces

interface DefaultsProvider {
    fun getDefaultSdkLanguage() : String
    fun getDefaultLatitude() : Float
    fun getDefaultLongitude() : Float
}
