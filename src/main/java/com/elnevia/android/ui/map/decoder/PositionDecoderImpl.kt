/*
 * Decodes map positions by running one W3wReverseGeocodeTask at a time and pushing each delivered
 * result into a PublishSubject. Every decode call first cancels the previous task, then starts a
 * new one and sets isDecoding until the task's callback clears it and emits. Subscribers only see
 * results emitted after they subscribe.
 */
package com.elnevia.android.ui.map.decoder

import com.elnevia.android.ui.map.W3wReverseGeocodeTask
import com.elnevia.android.ui.map.callbacks.OnW3wResultCallback
import com.elnevia.mapconnector.model.LatLngLocation

import io.reactivex.subjects.PublishSubject

internal class PositionDecoderImpl : PositionDecoder {
    override var isDecoding: Boolean = false
    override var resultStream: PublishSubject<PositionDecoderResult> = PublishSubject.create()
    private var mReverseGeocodeTask: W3wReverseGeocodeTask? = null

    override fun decode(position: LatLngLocation, language:String) {
        // Cancelling first keeps a slower earlier task from publishing a stale result after a
        // newer request, since a cancelled task skips its callback.
        cancel()
        mReverseGeocodeTask =
            W3wReverseGeocodeTask(language, position, object : OnW3wResultCallback {
                override fun onW3wResult(geocodeResult: String?, frwGeocode: LatLngLocation?) {
                    isDecoding = false
                    resultStream.onNext(
                        PositionDecoderResult(
                            geocodeResult, frwGeocode
                        )
                    )
                }
            })
        mReverseGeocodeTask?.execute()
        isDecoding = true
    }

    private fun cancel() {
        mReverseGeocodeTask?.let {
            if (!it.isCancelled) {
                it.cancel(true)
            }
        }
    }
}
