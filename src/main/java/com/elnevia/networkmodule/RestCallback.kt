/*
 * Adapts Retrofit responses wrapped in ApiResponse into two abstract hooks. A successful response
 * with a body yields predictions, or results when predictions is null. Every other case, including
 * a null body, a non-2xx status or both lists null, becomes failure with the HTTP reason phrase
 * and status code. RestCallbackImpl forwards both hooks to a CallbackInterface.
 */
package com.elnevia.networkmodule

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RestCallback<T> : Callback<ApiResponse<T>> {

    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        val apiResponse = response.body()
        if (apiResponse != null) {
            if (response.isSuccessful) {
                // predictions takes priority over results. If both are null, failure is called.
                if (apiResponse.predictions != null) {
                    success(apiResponse.predictions)
                } else if (apiResponse.results != null) {
                    success(apiResponse.results)
                } else {
                    failure(response.message(), response.code())
                }
            } else {
                failure(response.message(), response.code())
            }
        } else {
            failure(response.message(), response.code())
        }
    }

    override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
        // No HTTP response exists for a transport error, so the status code is reported as 0.
        failure(t.message, 0)
    }

    protected abstract fun success(response: T)
    protected abstract fun failure(errorMessage: String?, httpStatusCode: Int)
}
