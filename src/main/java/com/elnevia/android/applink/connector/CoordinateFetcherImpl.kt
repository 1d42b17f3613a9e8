/*
 * Fills a location model's coordinates from its three word address or place id and publishes the
 * updated model on a subject. SDK entries are geocoded synchronously through the three-word SDK.
 * Other entries go asynchronously through the predictions API callback.
 */
package com.elnevia.android.applink.connector

import com.elnevia.android.applinkconnector.model.LocationUiModel
import com.elnevia.android.applinkconnector.provider.CoordinateFetcher
import com.elnevia.android.mapconnectornetwork.CallbackInterface
import com.elnevia.android.mapconnectornetwork.PredictionsApi
import com.elnevia.android.mapconnectornetwork.model.GeocodeResult
import com.elnevia.sdkwrapper.W3wSdk
import io.reactivex.subjects.PublishSubject

class CoordinateFetcherImpl(private val predictionsApi: PredictionsApi) : CoordinateFetcher {

    /**
     * A publish subject delivers only to observers already subscribed when it emits, so subscribe
     * before calling getCoordinates; the SDK branch emits before the call returns.
     */
    override val resultSubject: PublishSubject<LocationUiModel> = PublishSubject.create()

    /**
     * The process of converting a 3 word address into its geo coordinates.
     *
     * @param locationUiModel the data for the three word address to get the co ordinates for.
     */
    override fun getCoordinates(locationUiModel: LocationUiModel) {
        if (locationUiModel.fromSdk) {
            // With a null three word address, this branch emits nothing.
            locationUiModel.threeWordAddress?.let {
                val latLng = W3wSdk.getInstance().forwardGeocode(it)
                locationUiModel.lat = latLng.lat
                locationUiModel.lon = latLng.lng
                resultSubject.onNext(locationUiModel)
            }
        } else {
            // Each outcome here emits the model once. It gets new coordinates from a non-empty
            // result with a location. It stays unchanged for an empty or null list, missing
            // geometry, failure or a null place id.
            locationUiModel.placeId?.let { id ->
                predictionsApi.getGeocode(id,
                    object : CallbackInterface<List<GeocodeResult>> {

                        override fun success(response: List<GeocodeResult>?) {
                            response?.let {
                                if (it.isNotEmpty()) {
                                    it[0].getGeometry()?.location?.let { latLng ->
                                        locationUiModel.lat = latLng.lat
                                        locationUiModel.lon = latLng.lng
                                    }
                                    resultSubject.onNext(locationUiModel)
                                    // Leaves success so the fallback emission below does not
                                    // publish the same model a second time.
                                    return
                                }
                            }
                            resultSubject.onNext(locationUiModel)
                        }

                        override fun failure(errorMessage: String?, errorCode: String?) {
                            resultSubject.onNext(locationUiModel)
                        }
                    })
            } ?: resultSubject.onNext(locationUiModel)
        }
    }
}
