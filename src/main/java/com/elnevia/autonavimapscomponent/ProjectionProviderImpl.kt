/*
 * Supplies a MapProjection by wrapping the map's projection, which is read again on every
 * getProjection call.
 */
package com.elnevia.autonavimapscomponent

import com.amap.api.maps.AMap
import com.elnevia.mapconnector.provider.ProjectionProvider
import com.elnevia.mapconnector.wrappers.MapProjection

class ProjectionProviderImpl(private val map: AMap): ProjectionProvider {
    override fun getProjection(): MapProjection
        = MapProjectionWrapper(map.projection)
}
