/*
 * Callback interface with a single method that is passed an AMap instance.
 */
package com.elnevia.autonavimapscomponent

import com.amap.api.maps.AMap

interface OnMapReadyCallback {
    fun onMapReady(aMap: AMap)
}
