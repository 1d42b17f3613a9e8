/*
 * Maps a zoom to one of three pin zoom states, checking the highest breakpoint first. A zoom at or
 * above zoomBreakpoint3 gives ZOOM_STATE_2; one at zoomBreakpoint2 but below zoomBreakpoint3 gives
 * ZOOM_STATE_1.
 */
package com.elnevia.android.ui.map.handlers

import com.elnevia.mapgridoverlay.data.ZoomLevels
import com.elnevia.pinhandler.PinZoomState

class ZoomStateProviderImpl(private val zoomLevels: ZoomLevels) : ZoomStateProvider {
  override fun getZoomState(zoom: Double): PinZoomState {
    return when {
      zoom >= zoomLevels.zoomBreakpoint3 -> {
        PinZoomState.ZOOM_STATE_2
      }
      zoom >= zoomLevels.zoomBreakpoint2 -> {
        PinZoomState.ZOOM_STATE_1
      }
      else -> PinZoomState.ZOOM_STATE_0
    }
  }
}
