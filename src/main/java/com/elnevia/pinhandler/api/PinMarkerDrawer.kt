/*
 * Supplies marker drawing data for each integer location type: an anchor Y, a full PinOptions and
 * a nullable bitmap.
 */
package com.elnevia.pinhandler.api

import android.graphics.Bitmap
import com.elnevia.pinhandler.model.PinOptions

interface PinMarkerDrawer {
    fun getMarkerAnchorY(locationType: Int) : Float
    /**
     * Title and tag may be null, matching the nullable PinOptions fields.
     */
    fun getMarkerOptions(locationType: Int, isSavedLocation: Boolean, title: String?, tag : String?): PinOptions
    fun getMarkerIcon(locationType: Int): Bitmap?
}
