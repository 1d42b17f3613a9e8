/*
 * Converts pin options into a map marker description, copying position, anchors, z-index, bitmap,
 * title and tag, and sets the bitmap id to a group id built from location type and zoom state.
 */
package com.elnevia.android.utils

import com.elnevia.mapgridoverlay.data.MarkerInfo
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.pinhandler.model.PinOptions

object ObjectAdaptors {
    fun transformToMarkerConfiguration(
        pinOptions: PinOptions,
        locationType: Int,
        zoomState: Int
    ): MarkerInfo {
        // For example, type 2 at zoom state 1 gives "2_1", so pins with both values equal get the
        // same bitmap id.
        val groupId = "${locationType}_$zoomState"
        return MarkerInfo(
            id = null,
            location = Position(pinOptions.location.lat, pinOptions.location.lng),
            xAnchor = pinOptions.xAnchor,
            yAnchor = pinOptions.yAnchor,
            zIndex = pinOptions.zIndex,
            bitmap = pinOptions.bitmap,
            bitmapId = groupId,
            title = pinOptions.title,
            tag = pinOptions.tag
        )
    }
}
