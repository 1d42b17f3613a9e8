package com.elnevia.mapfactory

import android.content.Context
import com.elnevia.android.mapconnectornetwork.PredictionsApi
import com.elnevia.autonavimapscomponent.predictions.AmapApiImpl

/**
 * Hands out the place predictions of this build's flavour (china: AMap input tips).
 */
class PredictionsApiFactory {
    companion object {
        fun getPredictionApi(context: Context): PredictionsApi? = AmapApiImpl(context)
    }
}
