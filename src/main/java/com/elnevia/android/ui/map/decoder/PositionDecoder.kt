/*
 * Contract for decoding a position in a given language, publishing results on a stream and
 * exposing a busy flag.
 */
package com.elnevia.android.ui.map.decoder

import com.elnevia.mapconnector.model.LatLngLocation

import io.reactivex.Observable

interface PositionDecoder {
    var isDecoding: Boolean
    val resultStream: Observable<PositionDecoderResult>
    fun decode(position: LatLngLocation, language:String)
}
