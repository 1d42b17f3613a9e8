/*
 * Exposes an AMap VisibleRegion as a MapVisibleRegion. Each corner is converted to a
 * LatLngLocation through AmapLocationAdapter every time it is read, so no converted value is
 * cached.
 */
package com.elnevia.autonavimapscomponent

import com.amap.api.maps.model.VisibleRegion
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.wrappers.MapVisibleRegion

class VisibleRegionWrapper(private val visibleRegion: VisibleRegion): MapVisibleRegion {
    override val nearLeft: LatLngLocation
        get() = AmapLocationAdapter.convert(visibleRegion.nearLeft)
    override val nearRight: LatLngLocation
        get() = AmapLocationAdapter.convert(visibleRegion.nearRight)
    override val farLeft: LatLngLocation
        get() = AmapLocationAdapter.convert(visibleRegion.farLeft)
    override val farRight: LatLngLocation
        get() = AmapLocationAdapter.convert(visibleRegion.farRight)

    /**
     * Converts the location to AMap's type and tests it against the region's latLngBounds; the
     * return type is nullable, but this body always yields a Boolean.
     */
    override fun contains(location: LatLngLocation): Boolean? {
        return visibleRegion.latLngBounds.contains(AmapLocationAdapter.convert(location))
    }
}
