/*
 * Wraps an AMap Projection so that getVisibleRegion returns a new VisibleRegionWrapper around its
 * current visible region.
 */
package com.elnevia.autonavimapscomponent

import com.amap.api.maps.Projection
import com.elnevia.mapconnector.wrappers.MapProjection
import com.elnevia.mapconnector.wrappers.MapVisibleRegion

class MapProjectionWrapper(private val projection: Projection): MapProjection {
    override fun getVisibleRegion(): MapVisibleRegion
        = VisibleRegionWrapper(projection.visibleRegion)
}
