package com.elnevia.autonavimapscomponent

import com.amap.api.maps.Projection
import com.elnevia.mapconnector.wrappers.MapProjection
import com.elnevia.mapconnector.wrappers.MapVisibleRegion

/**
 * Each read of visibleRegion wraps the projection's current region anew.
 */
class MapProjectionWrapper(private val projection: Projection): MapProjection {
    override val visibleRegion: MapVisibleRegion
        get() = VisibleRegionWrapper(projection.visibleRegion)
}
