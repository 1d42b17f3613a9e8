/*
 * Sends one zoom-out analytics event when a camera move that started at zoom 18 or more settles
 * below 18, for example 18.5 to 17.2. Resetting startingZoom to 0 stops repeats until
 * setStartingZoom is called again.
 */
package com.elnevia.android.ui.map.handlers

import com.elnevia.analyticsfactory.AnalyticsEventsFactory

private const val GRID_DRAW_ZOOM_LEVEL = 18f

class ZoomingOutHandlerImpl : ZoomingOutHandler {
  private var startingZoom: Double = 0.0
  override fun setStartingZoom(startingZoom: Double) {
    this.startingZoom = startingZoom
  }

  override fun onCameraIdle(endZoom: Double) {
    if (startingZoom >= GRID_DRAW_ZOOM_LEVEL && endZoom < GRID_DRAW_ZOOM_LEVEL) {
      AnalyticsEventsFactory.getInstance().zoomOutEvent()
      startingZoom = 0.0
    }
  }
}
