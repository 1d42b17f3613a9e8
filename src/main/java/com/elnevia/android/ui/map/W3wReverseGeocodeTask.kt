/*
 * Reverse-geocodes one coordinate in the given language off the main thread, then forward-geocodes
 * the returned address back into a coordinate. doInBackground packs both into a
 * ReverseGeocodeResult, and onPostExecute passes its two fields to the callback on the main thread
 * unless the task was cancelled.
 */
package com.elnevia.android.ui.map

import android.os.AsyncTask

import com.elnevia.android.ui.map.callbacks.OnW3wResultCallback
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.sdkwrapper.W3wSdk

class W3wReverseGeocodeTask(
    private val mapLanguage: String,
    private val latLng: LatLngLocation,
    private val mOnW3WResultCallback: OnW3wResultCallback
) : AsyncTask<Void, Void, ReverseGeocodeResult>() {
    override fun doInBackground(vararg voids: Void?): ReverseGeocodeResult {
        val (lat, lng) = latLng

        val decodedAddress = W3wSdk.getInstance().reverseGeocodeWithError(
            lat, lng, mapLanguage
        )

        return ReverseGeocodeResult(
                decodedAddress,
                decodedAddress?.let {
                    W3wSdk.getInstance().forwardGeocodeWithError(it)?.let { geocodeResult ->
                        LatLngLocation(geocodeResult.lat, geocodeResult.lng)
                    }
                }
        )
    }

    override fun onPostExecute(result: ReverseGeocodeResult) {
        super.onPostExecute(result)
        if (!isCancelled) {
            mOnW3WResultCallback.onW3wResult(result.geocodeResult, result.frwGeocode)
        }
    }

}
