/*
 * Answers whether the map must be redrawn for a given position.
 */
package com.elnevia.android.ui.map.handlers

import com.elnevia.mapconnector.model.LatLngLocation

interface RedrawNeedHandler {
  fun isRedrawNeeded(position: LatLngLocation): Boolean
}
