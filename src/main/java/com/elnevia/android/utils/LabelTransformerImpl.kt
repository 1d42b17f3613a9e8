/*
 * Looks up the stored location for the position's latitude and longitude through a new
 * LocationRealmService. It returns that location's type, or LocationType.EMPTY's value when no
 * record comes back.
 */
package com.elnevia.android.utils

import android.content.Context
import com.elnevia.android.offlinesync.LocationType
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapgridoverlay.data.Position

class LabelTransformerImpl(private val context: Context) : LabelTransformer {


    override fun getLocationType(location: Position): Int {
        return LocationRealmService(context).getLocationByCoordinates(LatLngLocation(location.latitude, location.longitude))?.locationType ?: LocationType.EMPTY.type
    }
}
