/*
 * Receives the zoom at a camera move's start and at idle.
 */
package com.elnevia.android.ui.map.handlers

interface ZoomingOutHandler {
  fun setStartingZoom(startingZoom: Double)
  fun onCameraIdle(endZoom: Double)
}
