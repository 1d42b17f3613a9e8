/*
 * Retrofit service for the Google geocoding and place autocomplete web endpoints; each method
 * returns an unexecuted Call whose query parameters Retrofit appends to the path.
 */
package com.elnevia.googlemapscomponent.predictions

import com.elnevia.android.mapconnectornetwork.ApiResponse
import com.elnevia.android.mapconnectornetwork.model.GeocodeResult
import com.elnevia.android.mapconnectornetwork.model.Suggestion

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

internal interface GoogleApi {
    @GET("maps/api/geocode/json?")
    fun getGeocode(@Query("key") key: String,
                   @Query("place_id") place_id: String): Call<ApiResponse<List<GeocodeResult>>>

    /**
     * Location and radius are sent as strings exactly as the caller formats them.
     */
    @GET("maps/api/place/autocomplete/json?")
    fun getPrediction(@Query("language") language: String, @Query("sensor") sensor: Boolean, @Query("key") key: String, @Query("location") location: String, @Query("radius") radius: String, @Query("input") input: String): Call<ApiResponse<List<Suggestion>>>
}
