/*
 * Decides whether map content must be redrawn. It compares the grid cell that contains a position,
 * and the zoom state derived from the view model's zoom, with those seen on the previous call.
 */
package com.elnevia.android.ui.map.handlers

import com.elnevia.android.ui.map.viewmodel.MapViewModel
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapgridoverlay.providers.GridLinesProvider
import com.elnevia.pinhandler.PinZoomState

class RedrawNeedHandlerImpl(private val mapViewModel: MapViewModel,
                            private val gridLinesProvider: GridLinesProvider,
                            private val zoomStateProvider: ZoomStateProvider) :
  RedrawNeedHandler {

  private var previousDrawnBoundingBox: Box? = null
  private var zoomState = PinZoomState.ZOOM_STATE_0

  override fun isRedrawNeeded(position: LatLngLocation): Boolean {
    val boundingBox = gridLinesProvider.getBoundingBox(
      Position(
        position.latitude,
        position.longitude
      )
    )
    val newZoomState = zoomStateProvider.getZoomState(mapViewModel.getZoom())

    // A redraw is skipped only when the grid cell and a non-initial zoom state are unchanged
    val previousBox = previousDrawnBoundingBox
    // previousBox is a local copy so that the null check smart-casts it; cells are told apart by
    // their southwest corner alone.
    val isRedrawNeeded = previousBox == null ||
      previousBox.sw?.latitude != boundingBox.sw.latitude ||
      previousBox.sw?.longitude != boundingBox.sw.longitude ||
      zoomState != newZoomState || zoomState == PinZoomState.ZOOM_STATE_0

    // The baseline is updated on every call, even when false is returned, so each call compares
    // against the one just before it.
    previousDrawnBoundingBox = boundingBox
    zoomState = newZoomState
    return isRedrawNeeded
  }
}
