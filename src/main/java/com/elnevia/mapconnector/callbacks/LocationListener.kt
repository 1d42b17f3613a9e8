/*
 * Receives each new Android Location reported by a location source.
 */
package com.elnevia.mapconnector.callbacks

import android.location.Location

interface LocationListener {
    fun onLocationChanged(location: Location)
}
