/*
 * Adapts Retrofit's Callback for ApiResponse bodies into two hooks: success with the unwrapped
 * payload, or failure with a message. Null bodies, empty payloads, bad status codes and transport
 * errors all end in failure.
 */
package com.elnevia.android.mapconnectornetwork

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RestCallback<T> : Callback<ApiResponse<T>> {

    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        // Retrofit gives a null body for non-2xx responses, so those usually end in the branch
        // below with the HTTP status message.
        val apiResponse = response.body()
        // Check for response null
        if (apiResponse == null) {
            failure(response.message())
            return
        }
        // Check and delegate payload or error
        if (response.isSuccessful) {
            // predictions wins over results. If both are null, failure is called.
            if (apiResponse.predictions != null) {
                success(apiResponse.predictions)
            } else if (apiResponse.results != null) {
                success(apiResponse.results)
            } else {
                failure(response.message())
            }
        } else {
            failure(response.message())
        }
    }

    override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
        // Network and conversion errors arrive here. The throwable's message may be null, and that
        // null is passed on as is.
        failure(t.message)
    }

    protected abstract fun success(response: T)

    protected abstract fun failure(errorMessage: String?)
}
