/*
 * Reads and writes a last latitude and longitude, each on its own.
 */
package com.elnevia.android.ui.map.handlers

interface LastGeocodeProvider {
    fun getLastLat(): Double

    fun setLastLat(lat: Double)

    fun getLastLng(): Double

    fun setLastLng(lng: Double)
}
