/*
 * Single-method callback that passes a zoomed-in flag for updating the zoom-in button icon.
 */
package com.elnevia.android.ui.map.listeners

interface OnGridDrawnListener {

    fun updateZoomInButtonIcon(isZoomedIn: Boolean)

}
