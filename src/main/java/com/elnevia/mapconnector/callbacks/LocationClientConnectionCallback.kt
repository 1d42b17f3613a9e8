/*
 * Connection listener with two onConnected overloads, one receiving the last known location.
 */
package com.elnevia.mapconnector.callbacks

import com.elnevia.mapconnector.model.LatLngLocation

interface LocationClientConnectionCallback {
    fun onConnected()

    fun onConnected(lastKnownLocation: LatLngLocation)
}
