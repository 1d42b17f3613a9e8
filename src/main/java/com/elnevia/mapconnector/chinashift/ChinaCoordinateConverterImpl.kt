package com.elnevia.mapconnector.chinashift

import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.provider.ChinaCoordinateConverter

class ChinaCoordinateConverterImpl : ChinaCoordinateConverter {
    /**
     * Goes WGS to GCJ first, then GCJ to Baidu, because the Baidu step expects GCJ input.
     */
    override fun convertWgsToBaiduCoordinates(wgsLat: Double, wgsLon: Double): LatLngLocation {
        val gcjCoord = convertToChinaCoordinates(wgsLat, wgsLon)
        return convertGcjToBaiduCoordinates(gcjCoord.latitude, gcjCoord.longitude)
    }

    override fun convertToChinaCoordinates(wgsLat: Double, wgsLon: Double): LatLngLocation {
        return CoordinateShift.shiftToChinaCoords(wgsLat, wgsLon)
    }

    override fun convertFromChinaCoordinates(gcjLat: Double, gcjLon: Double): LatLngLocation {
        return CoordinateShift.shiftFromChinaCoords(gcjLat, gcjLon)
    }

    /**
     * Works in polar form with x as longitude and y as latitude. The radius is nudged by
     * 0.00002·sin(lat·π·3000/180) and the angle by 0.000003·cos(lon·π·3000/180), then +0.006 is
     * added to latitude and +0.0065 to longitude.
     */
    override fun convertGcjToBaiduCoordinates(gcjLat: Double, gcjLon: Double): LatLngLocation {
        val x = gcjLon
        val y = gcjLat
        val z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0)
        val theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0)
        return LatLngLocation(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065)
    }
}
