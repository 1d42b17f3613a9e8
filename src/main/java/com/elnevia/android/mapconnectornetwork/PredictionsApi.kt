/*
 * Declares two callback-based lookups. One gets place predictions for input text near a location,
 * the other gets geocode results for a place id.
 */
package com.elnevia.android.mapconnectornetwork

import com.elnevia.android.mapconnectornetwork.model.GeocodeResult
import com.elnevia.android.mapconnectornetwork.model.Suggestion

interface PredictionsApi {
    fun getPrediction(language:String,sensor: Boolean, location: String, input:String, callback: CallbackInterface<List<Suggestion>>)
    fun getGeocode(place_id:String, callback: CallbackInterface<List<GeocodeResult>>)
}
