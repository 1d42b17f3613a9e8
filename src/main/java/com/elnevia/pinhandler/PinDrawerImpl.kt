/*
 * Sets the visibility of a pin's views from zoom. showPin takes a zoom-state value, while
 * hidePinWhenZoomingIn takes a raw zoom level and compares it with the thresholds in
 * PinZoomLevels.
 */
package com.elnevia.pinhandler

import android.view.View
import com.fenrera.pinhandler.PinDrawer

class PinDrawerImpl (private val pinViewHolder: PinViewHolder, private val pinZoomLevels: PinZoomLevels) : PinDrawer {

    override fun showPin(zoomState: Int){
        // The centred pin shows only at or below ZOOM_STATE_1's value, and the marker and logo
        // only below ZOOM_STATE_3's. Other states change nothing, so earlier visibility stays.
        if(zoomState <= PinZoomState.ZOOM_STATE_1.value) pinViewHolder.mIvCenteredPin.visibility = View.VISIBLE
        if(zoomState < PinZoomState.ZOOM_STATE_3.value) {
            pinViewHolder.mLlMarker.visibility = View.VISIBLE
            pinViewHolder.mIvLogo.visibility = View.VISIBLE
        }
    }

    override fun hidePin() {
        pinViewHolder.mLlMarker.visibility = View.INVISIBLE
        pinViewHolder.mIvCenteredPin.visibility = View.INVISIBLE
    }

    override fun hidePinWhenZoomingIn(zoomLevel: Float){
        // The checks are cumulative, so a level at or past secondLevel also hides the marker
        // through hidePin.
        if(zoomLevel >=  pinZoomLevels.firstLevel) pinViewHolder.mIvCenteredPin.visibility = View.INVISIBLE
        if(zoomLevel >=  pinZoomLevels.secondLevel) hidePin()
    }
}
