package com.elnevia.mapfactory.mapsdk

import android.content.Context
import com.amap.api.maps.MapsInitializer

/**
 * Sets up the map framework of this build's flavour (china: AMap) before its first map.
 */
class MapSdkInitializerImpl(private val context: Context) : MapSdkInitializer {
    override fun initializeMapFramework() {
        MapsInitializer.initialize(context)
    }
}
