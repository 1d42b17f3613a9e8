/*
 * Gives white outlines when the map is not normal and black outlines when it is. The fill reuses
 * the outline's RGB at alpha 25 of 255, so black becomes argb(25, 0, 0, 0).
 */
package com.elnevia.android.utils

import android.graphics.Color

class ColorProviderImpl : ColorProvider {

    override fun getFillColor(isMapNormal: Boolean): Int {
        val polygonColor = getPolygonColor(isMapNormal)
        return Color.argb(25, Color.red(polygonColor), Color.green(polygonColor), Color.blue(polygonColor))
    }

    override fun getPolygonColor(isMapNormal: Boolean): Int {
        return when (!isMapNormal) {
            true ->  Color.rgb(255, 255, 255)
            else -> Color.rgb(0, 0, 0)
        }
    }


}
