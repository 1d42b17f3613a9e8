/*
 * Chooses the overlay drawable for one grid box of the map overlay. Saved places are checked
 * first, in list order, and the first one inside the box sets the drawable by its location type.
 * Only if none matches does the locked position give the orange overlay. Otherwise the map type
 * picks red or white.
 */
package com.elnevia.android.ui.map.handlers

import android.content.Context

import com.elnevia.android.R
import com.elnevia.android.offlinesync.LocationType
import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.MapSnapshot
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapgridoverlay.providers.LabelProvider
import com.elnevia.mapgridoverlay.providers.LockedPositionProvider
import com.elnevia.mapsearch.model.NamedPlace

class LabelProviderImpl(
        private val context: Context,
        private val markers: List<NamedPlace>,
        private val lockedPositionProvider : LockedPositionProvider
) : LabelProvider {

    override fun getResourceFor(box: Box?, mapSnapshot: MapSnapshot): Int {
        markers.forEach {
            if (it.isInBox(box)) {
                return it.getOverlayResource()
            }
        }

        val lockedPosition: Position? = lockedPositionProvider.lockedPosition
        if(lockedPosition != null && lockedPosition.isInBox(box)) {
            return R.drawable.overlay_orange
        }

        return if (mapSnapshot.isMapNormal) {
            R.drawable.overlay_red
        } else {
            R.drawable.overlay_white
        }
    }

    /**
     * HOME, WORK and CUSTOM each have their own drawable; any other type falls back to the unnamed
     * one.
     */
    private fun NamedPlace.getOverlayResource(): Int {
        return if (locationType == LocationType.HOME.type) {
            R.drawable.overlay_saved_home
        } else if (locationType == LocationType.WORK.type) {
            R.drawable.overlay_saved_work
        } else if (locationType == LocationType.CUSTOM.type) {
            R.drawable.overlay_saved_custom
        } else {
            R.drawable.overlay_saved_unnamed
        }
    }

    private fun NamedPlace.isInBox(box: Box?): Boolean {
        return Position(
                this.location.latitude,
                this.location.longitude
        ).isInBox(box)
    }

    /**
     * A null box never matches. All four bounds are inclusive, so a point lying exactly on one
     * counts as inside.
     */
    private fun Position.isInBox(box: Box?): Boolean {
        if (box == null) return false
        return latitude >= box.sw.latitude - box.ne.latitude &&
                latitude <= box.sw.latitude &&
                longitude >= box.sw.longitude &&
                longitude <= box.sw.longitude + box.ne.longitude
    }

}
