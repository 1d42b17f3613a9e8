/*
 * Turns an AMap input-tips response into a list of Suggestion objects for a connector callback.
 * When the response code is 1000 and the list is non-null, every tip that has a point becomes a
 * suggestion carrying its name and coordinates. Any other code, or a null list, is reported
 * through failure with the code as text.
 */
package com.elnevia.autonavimapscomponent.predictions

import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.Tip
import com.elnevia.android.mapconnectornetwork.CallbackInterface
import com.elnevia.android.mapconnectornetwork.model.Suggestion

class AmapCallback(val callback: CallbackInterface<List<Suggestion>>) :
    Inputtips.InputtipsListener {
    override fun onGetInputtips(tipList: List<Tip>?, responseCode: Int) {
        if (responseCode == 1000 && tipList != null) {
            val suggestions = mutableListOf<Suggestion>()
            for (tip: Tip in tipList) {
                // Tips without a point are dropped. The success list can therefore be shorter than
                // tipList, or empty, and an empty list is still passed to success.
                if (tip.point == null) continue
                suggestions.add(Suggestion().also { suggestion ->
                    suggestion.nearestPlace = tip.name
                    suggestion.latitude = tip.point.latitude
                    suggestion.longitude = tip.point.longitude
                    suggestion.isFromW3wSdk = false
                })
            }
            callback.success(suggestions)
        } else {
            callback.failure("", responseCode.toString())
        }
    }
}
