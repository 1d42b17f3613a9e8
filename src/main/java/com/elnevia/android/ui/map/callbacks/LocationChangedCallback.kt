/*
 * Receives each new device Location through updateCurrentLocation.
 */
package com.elnevia.android.ui.map.callbacks

import android.location.Location

interface LocationChangedCallback {
    fun updateCurrentLocation(location: Location)
}
