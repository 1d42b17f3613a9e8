/*
 * Declares the operations an SDK wrapper exposes, expressed in this package's own model types
 * (LatLng, Country, GridLine, BoundingBox, Place, SearchResult). Setup goes through initW3wSdk,
 * which takes a DefaultsProvider. The other methods cover converting between addresses and
 * coordinates, grid and area queries, language listings, search suggestions and version strings.
 */
package com.elnevia.sdkwrapper.interfaces

import android.content.Context
import com.elnevia.sdkwrapper.model.BoundingBox
import com.elnevia.sdkwrapper.model.Country
import com.elnevia.sdkwrapper.model.GridLine
import com.elnevia.sdkwrapper.model.LatLng
import com.elnevia.sdkwrapper.model.Place
import com.elnevia.sdkwrapper.model.SearchResult

interface SdkInterface {
    fun initW3wSdk(defaultsProvider: DefaultsProvider)

    fun getDistance(from: LatLng, to: LatLng): Double

    /**
     * Returns a nullable result, whereas forwardGeocode below returns a non-null LatLng.
     */
    fun reverseGeocodeWithError(lat: Double, lng: Double, language: String): String?

    fun forwardGeocodeWithError(w3wAddress: String): LatLng?

    fun reverseGeocode(lat: Double, lng: Double, language: String): String?

    fun forwardGeocode(w3wAddress: String): LatLng

    fun languageCode(w3wAddress: String): String?

    fun getCountry(latLng: LatLng): Country

    fun gridLines(sw: LatLng, ne: LatLng): List<GridLine>

    fun boundingBox(position: LatLng): BoundingBox

    fun getAvailableLanguages(): List<String>?

    fun getMapLanguage(): String

    /**
     * Here latLng may be null, whereas the voice variant below requires a position and also takes
     * a radius and a focus flag.
     */
    fun getSearchSuggestions(
        context: Context,
        latLng: LatLng?,
        query: String,
        isChina: Boolean
    ): List<SearchResult>

    fun getVoiceSearchSuggestions(
        context: Context,
        latLng: LatLng,
        query: String,
        radius: Double,
        shouldIncludeFocus: Boolean,
        isChina: Boolean
    ): List<SearchResult>

    fun getNearestPlace(
        context: Context,
        latLng: LatLng,
        language: String?
    ): Place

    fun getSDKVersion(): String

    fun getDataVersion(): String

    fun getAvailableLanguagesString(): String

    fun createDeviceEngine()
}
