/*
 * Wraps a Google Maps Projection as the connector's MapProjection, building a fresh
 * VisibleRegionWrapper from the projection's current visible region on each call.
 */
package com.elnevia.googlemapscomponent

import com.google.android.gms.maps.Projection
import com.elnevia.mapconnector.wrappers.MapProjection
import com.elnevia.mapconnector.wrappers.MapVisibleRegion

internal class MapProjectionWrapper(private val projection: Projection) : MapProjection {
    override fun getVisibleRegion(): MapVisibleRegion {
        return VisibleRegionWrapper(projection.visibleRegion)
    }
}
