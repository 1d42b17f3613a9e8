/*
 * Groups coordinate shift helpers on a companion object so they are called as
 * CoordinateShift.shiftToChinaCoords and so on; each returns a new LatLngLocation carrying its
 * latitude and longitude arguments unchanged.
 */
package com.elnevia.mapconnector.chinashift

import com.elnevia.mapconnector.model.LatLngLocation

class CoordinateShift {

    companion object {
        var isEnabled = false

        fun shiftToChinaCoords(wgsLat: Double, wgsLon: Double): LatLngLocation {
            return LatLngLocation(wgsLat, wgsLon)
        }

        fun shiftToChinaCoords(wgsLat: Double, wgsLon: Double, isInChina: Boolean): LatLngLocation {
            return LatLngLocation(wgsLat, wgsLon)
        }

        fun shiftFromChinaCoords(gcjLat: Double, gcjLon: Double): LatLngLocation {
            return LatLngLocation(gcjLat, gcjLon)
        }
    }
}
