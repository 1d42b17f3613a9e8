/*
 * Turns Retrofit responses into success or failure calls that carry a server error code. A 2xx
 * response passes its body, possibly null, to success. Otherwise the error body is parsed as JSON,
 * and its "message" and "message_code" fields become the message and error code. That error code
 * is what AbstractCallbackInterface tests for a "702" suffix.
 */
package com.elnevia.networkmodule

import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RestCallbackW3w<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            success(response.body())
        } else
            try {
                val errorBody = response.errorBody()!!.string()
                val jsonObject = JSONObject(errorBody)
                // getString throws JSONException when either key is missing, so the fallback below
                // reports the HTTP reason phrase with a null code.
                failure(jsonObject.getString("message"), jsonObject.getString("message_code"), response.code())
            } catch (e: JSONException) {
                e.printStackTrace()
                failure(response.message(), null, response.code())
            } catch (e: IOException) {
                e.printStackTrace()
                failure(response.message(), null, response.code())
            }


    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Transport errors have no HTTP status, so 0 is reported with a null code.
        failure(t.message, null, 0)
    }

    protected abstract fun success(response: T?)
    protected abstract fun failure(errorMessage: String?, errorCode: String?, httpStatusCode: Int)
}
