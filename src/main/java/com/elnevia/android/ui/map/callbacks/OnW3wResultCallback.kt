/*
 * Receives a decoded address string and its forward-geocoded coordinate, either of which may be
 * null.
 */
package com.elnevia.android.ui.map.callbacks

import com.elnevia.mapconnector.model.LatLngLocation

interface OnW3wResultCallback {
    fun onW3wResult(geocodeResult: String?, frwGeocode: LatLngLocation?)
}
