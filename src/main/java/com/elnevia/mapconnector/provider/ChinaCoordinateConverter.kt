package com.elnevia.mapconnector.provider

import com.elnevia.mapconnector.model.LatLngLocation

/**
 * Converts between WGS84 and the datums maps in China use (GCJ-02, and Baidu's BD-09).
 */
interface ChinaCoordinateConverter {
    fun convertWgsToBaiduCoordinates(wgsLat: Double, wgsLon: Double): LatLngLocation
    fun convertToChinaCoordinates(wgsLat: Double, wgsLon: Double): LatLngLocation
    fun convertFromChinaCoordinates(gcjLat: Double, gcjLon: Double): LatLngLocation
    fun convertGcjToBaiduCoordinates(gcjLat: Double, gcjLon: Double): LatLngLocation
}
