/*
 * Mutable coordinate pair whose validity checks use inclusive ±90 and ±180 bounds.
 */
package com.elnevia.sdkwrapper.model

class LatLng(var lat: Double, var lng: Double) {
    fun isLatValid() = lat >= -90 && lat <= 90
    fun isLngValid() = lng >= -180 && lng <= 180
}
