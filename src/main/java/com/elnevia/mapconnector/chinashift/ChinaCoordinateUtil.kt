package com.elnevia.mapconnector.chinashift

import com.google.maps.android.PolyUtil
import com.elnevia.mapconnector.model.LatLngLocation

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object ChinaCoordinateUtil {
    private const val CONST = 0.00669342162296594323
    private const val EARTH_RADIUS = 6378137.0
    private const val LAT_DELTA = -35.0 // Latitude offset applied before approximating the shift
    private const val LNG_DELTA = -105.0 // Longitude offset applied before approximating the shift

    /**
     * Needs ChinaPath.init() to have started; otherwise the polygon lookups throw. Points that
     * fail the quick box check return false before any polygon is read.
     */
    fun isInChina(wgsLatitude: Double, wgsLongitude: Double): Boolean {
        if (!isInChinaQuickCheck(wgsLatitude, wgsLongitude))
            return false
        // Points inside an excluded area (Macau, Hong Kong) do not count as China
        for (excludeAreaPath in ChinaPath.excludedAreasPoints) {
            if (PolyUtil.containsLocation(wgsLatitude, wgsLongitude, excludeAreaPath, true))
                return false
        }
        return PolyUtil.containsLocation(wgsLatitude, wgsLongitude, ChinaPath.chinaPoints, true)
    }

    /**
     * This is a cheap bounding box (lon 72.004–137.8347, lat 0.8293–55.8271) that rejects most
     * points before the costlier polygon tests run.
     */
    private fun isInChinaQuickCheck(wgsLatitude: Double, wgsLongitude: Double): Boolean { // Checks if the coordinates might be within the Mainland China polygon
        if (wgsLongitude < 72.004
            || wgsLongitude > 137.8347
        )
            return false

        return if (wgsLatitude < 0.8293
            || wgsLatitude > 55.8271
        ) false else true
    }

    /**
     * Offsets are taken from (35, 105). For example, lat 39.9 and lng 116.4 give dLat 4.9 and dLng
     * 11.4 before the shift polynomials run.
     */
    fun deltaLatLng(latitude: Double, longitude: Double): LatLngLocation {
        var dLat = LAT_DELTA + latitude
        var dLng = LNG_DELTA + longitude
        // The argument order is (lng offset, lat offset) in both calls.
        val latShift = latShift(dLng, dLat)
        val lngShift = lngShift(dLng, dLat)
        // The next steps turn the shifts into degrees. Latitude divides by the meridian radius
        // a(1−CONST)/(1−CONST·sin²φ)^1.5, and longitude divides by a/√(1−CONST·sin²φ)·cos φ.
        val radLat = latitude / 180 * Math.PI
        var magic = sin(radLat)
        magic = 1 - CONST * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = (latShift * 180) / ((EARTH_RADIUS * (1 - CONST)) / (magic * sqrtMagic) * Math.PI)
        dLng = (lngShift * 180) / (EARTH_RADIUS / sqrtMagic * cos(radLat) * Math.PI)
        return LatLngLocation(dLat, dLng)
    }

    // Approximates the lat distance between the WGS84 and GCJ_02 maps.
    private fun latShift(x: Double, y: Double): Double {
        val ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        return ret + commonTransform(x, y) +
                (160.0 * sin(y / 12.0 * Math.PI) + 320 * sin(
            y * Math.PI / 30.0
        )) * 2.0 / 3.0
    }


    // Approximates the lng distance between the WGS84 and GCJ_02 maps.
    private fun lngShift(x: Double, y: Double): Double {
        val ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        return ret + commonTransform(x, x) +
                (150.0 * sin(x / 12.0 * Math.PI) + 300.0 * sin(
            x / 30.0 * Math.PI
        )) * 2.0 / 3.0
    }

    // Periodic terms shared by the lat and lng shifts
    private fun commonTransform(x: Double, y: Double): Double {
        return (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0 + (20.0 * sin(
            y * Math.PI
        ) + 40.0 * sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
    }

}
