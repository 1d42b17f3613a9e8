/*
 * Holds an optional decoded address and its optional coordinate; both default to null.
 */
package com.elnevia.android.ui.map.decoder

import com.elnevia.mapconnector.model.LatLngLocation

data class PositionDecoderResult(
    val geocodeResult: String? = null,
    val frwGeocode: LatLngLocation? = null
)
