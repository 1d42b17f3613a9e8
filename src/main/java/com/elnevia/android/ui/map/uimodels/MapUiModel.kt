/*
 * Mutable map screen state: camera position and zoom, map style, bottom-sheet state, pin locking,
 * and flags that request redraws or camera moves.
 */
package com.elnevia.android.ui.map.uimodels

import com.elnevia.android.ui.map.bottomsheet.BottomSheetState
import com.elnevia.mapconnector.model.LatLngLocation

/**
 * By default the camera sits at 0.0, 0.0 with zoom 15.0, and lockedPinPosition is the only
 * nullable field, starting as null.
 */
data class MapUiModel(
    var position: LatLngLocation = LatLngLocation(0.0, 0.0),
    var zoomLevel: Double = 15.0,
    var isMapNormal: Boolean = true,
    var inspectorState: BottomSheetState = BottomSheetState.FIRST_STATE,
    var isPinLocked: Boolean = false,
    var lockedPinPosition: LatLngLocation? = null,
    var isMapAnimated: Boolean = false,
    var forceRedrawGridOnMap: Boolean = false,
    var forceRedrawLockedPin: Boolean = false,
    var isCameraMovementNeeded: Boolean = false,
    var isRedPinVisible: Boolean = true,
    var isDeepLink: Boolean = true
)
