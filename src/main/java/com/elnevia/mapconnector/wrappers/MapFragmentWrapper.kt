package com.elnevia.mapconnector.wrappers

import android.support.v4.app.Fragment
import com.elnevia.mapconnector.callbacks.MapReadyCallback

/**
 * The fragment that shows a map of one framework, and the map once it is ready.
 */
interface MapFragmentWrapper {
    val supportsMapTypeChange: Boolean

    fun getFragment(): Fragment
    fun getMapAsync(mapReadyCallback: MapReadyCallback)

    /**
     * Null until the map is ready.
     */
    fun getMap(): MapWrapper?

    fun getCompassHeight(): Int
    fun moveCompassBy(left: Int, top: Int, right: Int, bottom: Int)
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
}
