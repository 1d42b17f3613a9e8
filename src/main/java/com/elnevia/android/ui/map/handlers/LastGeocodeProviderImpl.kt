/*
 * Holds the last latitude and longitude in memory, each read and written separately.
 */
package com.elnevia.android.ui.map.handlers

class LastGeocodeProviderImpl : LastGeocodeProvider {

    /**
     * Both start at 0.0 until a setter runs; nothing ties a latitude to its longitude.
     */
    private var lastLat = 0.0
    private var lastLng = 0.0

    override fun getLastLat(): Double {
        return lastLat
    }

    override fun setLastLat(lat: Double) {
        this.lastLat = lat
    }

    override fun getLastLng(): Double {
        return lastLng
    }

    override fun setLastLng(lng: Double) {
        this.lastLng = lng
    }
}
