/*
 * Turns a coordinate search string into a LatLngLocation using a regex supplied by the caller,
 * with one method for each notation: plain decimal degrees, decimal degrees with a leading or
 * trailing hemisphere letter, degrees with decimal minutes, and degrees-minutes-seconds. Each
 * method first rejects a pattern with too few capture groups, then searches anywhere in the input
 * and returns null on no match. The decimal-degree methods split the whole string on commas, while
 * the DDM and DMS methods read numbered capture groups. All of them share private helpers for the
 * hemisphere sign, tolerant number parsing and six-decimal rounding.
 */
package com.elnevia.mapsearch.utils

import com.elnevia.mapconnector.model.LatLngLocation
import java.util.regex.Pattern
import kotlin.math.pow

internal class ParserUtils {

    fun parseDdPattern(ddPattern: Pattern, searchString: String): LatLngLocation? {
        val matcher = ddPattern.matcher(searchString)
        // groupCount() counts the groups declared in the pattern, not in the input, so this
        // rejects an unsuitable pattern before any matching happens.
        if (matcher.groupCount() < 2) return null
        if (matcher.find()) {
            // Values come from the comma split of the whole string, not from the match; e.g.
            // "40.5,-73.2" gives lat 40.5, lng -73.2. A non-numeric part throws
            // NumberFormatException.
            val lat = searchString.split(",")[0].toDouble()
            val lng = searchString.split(",")[1].toDouble()
            return LatLngLocation(lat, lng)
        }
        return null
    }

    fun parseDdPrefixPattern(ddPattern: Pattern, searchString: String): LatLngLocation? {
        val matcher = ddPattern.matcher(searchString)
        if (matcher.groupCount() < 2) return null
        if (matcher.find()) {
            // The first character of each comma part is the hemisphere letter: "S33.9,E151.2"
            // gives lat -33.9, lng 151.2.
            val matchNS = searchString.split(",")[0][0].toString()
            val matchEW = searchString.split(",")[1][0].toString()
            val coordSignNS = coordSign(matchNS)
            val coordSignEW = coordSign(matchEW)
            val lat = coordSignNS * searchString.split(",")[0].substring(1).toDouble()
            val lng = coordSignEW * searchString.split(",")[1].substring(1).toDouble()
            return LatLngLocation(lat, lng)
        }
        return null
    }

    fun parseDdSuffixPattern(ddPattern: Pattern, searchString: String): LatLngLocation? {
        val matcher = ddPattern.matcher(searchString)
        if (matcher.groupCount() < 2) return null
        if (matcher.find()) {
            // Here the hemisphere letter is the last character: "33.9S,151.2E" gives -33.9 and
            // 151.2.
            val matchNS = searchString.split(",")[0][searchString.split(",")[0].length - 1].toString()
            val matchEW = searchString.split(",")[1][searchString.split(",")[1].length - 1].toString()
            val coordSignNS = coordSign(matchNS)
            val coordSignEW = coordSign(matchEW)
            val lat = coordSignNS * searchString.split(",")[0].substring(
                0, searchString.split(
                    ","
                )[0].length - 1
            ).toDouble()
            val lng = coordSignEW * searchString.split(",")[1].substring(
                0, searchString.split(
                    ","
                )[1].length - 1
            ).toDouble()
            return LatLngLocation(lat, lng)
        }
        return null
    }

    fun parseDdmPattern(ddmPattern: Pattern, searchString: String): LatLngLocation? {
        val matcher = ddmPattern.matcher(searchString)
        if (matcher.groupCount() < 4) return null
        if (matcher.find()) {
            val latDir = matcher.group(DDM_DIR_LAT)
            val lngDir = matcher.group(DDM_DIR_LNG)
            val dLat = matcher.group(DDM_D_LAT).toInt()
            val dLng = matcher.group(DDM_D_LNG).toInt()
            val mLat = matcher.group(DDM_M_LAT).toDouble()
            val mLng = matcher.group(DDM_M_LNG).toDouble()
            // Minutes become fractions of a degree before the sign is applied: 40 degrees 30.5
            // minutes South gives -(40 + 0.508333...) = -40.508333.
            val lat = roundToDecimals((coordSign(latDir) * (dLat + (mLat / 60))), SIX_DECIMALS)
            val lng = roundToDecimals((coordSign(lngDir) * (dLng + (mLng / 60))), SIX_DECIMALS)
            return LatLngLocation(lat, lng)
        }
        return null
    }

    fun parseDmsPattern(dmsPattern: Pattern, searchString: String): LatLngLocation? {
        val matcher = dmsPattern.matcher(searchString)
        if (matcher.groupCount() < 8) return null
        if (matcher.find()) {
            val latDir = matcher.group(DMS_DIR_LAT)
            val lngDir = matcher.group(DMS_DIR_LNG)
            val dLat = matcher.group(DMS_D_LAT)
            val mLat = matcher.group(DMS_M_LAT)
            val sLat = matcher.group(DMS_S_LAT)
            val dLng = matcher.group(DMS_D_LNG)
            val mLng = matcher.group(DMS_M_LNG)
            val sLng = matcher.group(DMS_S_LNG)
            // Text that parseDouble cannot read counts as zero; e.g. 40, 26, 46 North gives 40 +
            // 0.433333 + 0.012778 = 40.446111.
            val lat = roundToDecimals(
                (coordSign(latDir) * dmsToDecimal(
                    parseDouble(
                        dLat
                    ), parseDouble(mLat), parseDouble(sLat)
                )), SIX_DECIMALS
            )
            val lng = roundToDecimals(
                (coordSign(lngDir) * dmsToDecimal(
                    parseDouble(
                        dLng
                    ), parseDouble(mLng), parseDouble(sLng)
                )), SIX_DECIMALS
            )
            return LatLngLocation(lat, lng)
        }
        return null
    }

    /**
     * Case-insensitive substring test against POSITIVE: N, E and O give +1, any other letter gives
     * -1.
     */
    private fun coordSign(direction: String) = if (POSITIVE.contains(direction.toUpperCase())) 1 else -1

    private fun parseDouble(number: String): Double? {
        return try {
            number.toDouble()
        } catch (e: NumberFormatException) {
            null
        }
    }

    private fun dmsToDecimal(degree: Double?, minutes: Double?, seconds: Double?): Double {
        return (degree ?: 0.0) + (minutes ?: 0.0) / 60 + (seconds ?: 0.0) / 3600
    }

    /**
     * Scales by 10^decimals, rounds half up to a whole number and scales back, so 6.0 keeps six
     * places.
     */
    private fun roundToDecimals(number: Double?, decimals: Double): Double {
        val magnitude = 10.0.pow(decimals)
        return Math.round(number!! * magnitude).toDouble() / magnitude
    }
}
