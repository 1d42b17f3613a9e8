/*
 * Exposes a Google Maps VisibleRegion through the connector's MapVisibleRegion, converting the
 * four corners to LatLngLocation once, at construction, so the getters return those stored values.
 */
package com.elnevia.googlemapscomponent

import com.google.android.gms.maps.model.VisibleRegion
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.wrappers.MapVisibleRegion

internal class VisibleRegionWrapper(private val visibleRegion: VisibleRegion) : MapVisibleRegion {
    private var localNearLeft: LatLngLocation = GoogleLocationAdapter.convert(visibleRegion.nearLeft)
    private var localNearRight: LatLngLocation = GoogleLocationAdapter.convert(visibleRegion.nearRight)
    private var localFarLeft: LatLngLocation = GoogleLocationAdapter.convert(visibleRegion.farLeft)
    private var localFarRight: LatLngLocation = GoogleLocationAdapter.convert(visibleRegion.farRight)

    override val nearLeft: LatLngLocation get() {
        return localNearLeft
    }

    override val nearRight: LatLngLocation get() {
        return localNearRight
    }

    override val farLeft: LatLngLocation get() {
        return localFarLeft
    }

    override val farRight: LatLngLocation get() {
        return localFarRight
    }

    /**
     * Converts the location back to a Google LatLng and tests it against latLngBounds, the
     * bounding box of the four corners, so a point inside the box but outside a tilted
     * quadrilateral still counts.
     */
    override fun contains(location: LatLngLocation): Boolean? {
        return visibleRegion.latLngBounds.contains(GoogleLocationAdapter.convert(location))
    }
}
