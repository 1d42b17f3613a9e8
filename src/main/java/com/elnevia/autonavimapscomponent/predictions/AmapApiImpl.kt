/*
 * Serves place predictions from the AMap input-tips service. getPrediction parses a "lat,lng"
 * string, builds a tip query biased toward that point, and attaches an AmapCallback wrapping the
 * caller's callback. It then hands the asynchronous request to Debouncer with a 200 ms delay, so
 * suggestions reach the caller only through AmapCallback once AMap responds. getGeocode has an
 * empty body.
 */
package com.elnevia.autonavimapscomponent.predictions

import android.content.Context

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.elnevia.android.mapconnectornetwork.CallbackInterface
import com.elnevia.android.mapconnectornetwork.Debouncer
import com.elnevia.android.mapconnectornetwork.PredictionsApi
import com.elnevia.android.mapconnectornetwork.model.GeocodeResult
import com.elnevia.android.mapconnectornetwork.model.Suggestion

import java.util.concurrent.TimeUnit

class AmapApiImpl(private val context: Context) : PredictionsApi {
    override fun getPrediction(
        language: String,
        sensor: Boolean,
        location: String,
        input: String,
        callback: CallbackInterface<List<Suggestion>>
    ) {
        val inputs = location.split(",")
        val lat = inputs[0].toDouble()
        val lng = inputs[1].toDouble()

        val inputTips = InputtipsQuery(
            input,
            ""
        )
        inputTips.location = LatLonPoint(lat, lng)
        inputTips.cityLimit = false
        // Each call creates its own Inputtips client and listener, so a response is tied to the
        // callback of the call that made it.
        val inputtips = Inputtips(context, inputTips)
        inputtips.setInputtipsListener(AmapCallback(callback))
        // The listener is set before the request is queued, so whichever response AMap delivers
        // goes to this call's AmapCallback.
        Debouncer.debounce(Runnable {
            inputtips.requestInputtipsAsyn()
        }, 200L, TimeUnit.MILLISECONDS)
    }

    override fun getGeocode(
        place_id: String,
        callback: CallbackInterface<List<GeocodeResult>>
    ) {

    }
}
