package com.elnevia.android.utils

/**
 * Both colours depend on whether the map uses its normal style.
 */
interface ColorProvider {

    /**
     * @param isMapNormal
     * @return Int color
     */
    fun getFillColor(isMapNormal: Boolean): Int


    /**
     * @param isMapNormal
     * @return Int color
     */
    fun getPolygonColor(isMapNormal: Boolean): Int

}
