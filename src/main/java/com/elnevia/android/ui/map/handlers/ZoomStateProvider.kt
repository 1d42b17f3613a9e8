/*
 * Turns a numeric map zoom into a pin zoom state.
 */
package com.elnevia.android.ui.map.handlers

import com.elnevia.pinhandler.PinZoomState

interface ZoomStateProvider {
  fun getZoomState(zoom: Double): PinZoomState
}
