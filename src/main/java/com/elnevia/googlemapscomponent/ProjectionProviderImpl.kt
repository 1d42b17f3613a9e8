/*
 * Supplies MapProjection objects for a GoogleMap, fetching the map's projection anew on each
 * request and wrapping it in MapProjectionWrapper.
 */
package com.elnevia.googlemapscomponent

import com.google.android.gms.maps.GoogleMap
import com.elnevia.mapconnector.provider.ProjectionProvider
import com.elnevia.mapconnector.wrappers.MapProjection

internal class ProjectionProviderImpl(private val map: GoogleMap) : ProjectionProvider {
    override fun getProjection(): MapProjection {
        return MapProjectionWrapper(map.getProjection())
    }
}
