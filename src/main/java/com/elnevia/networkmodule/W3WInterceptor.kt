package com.elnevia.networkmodule

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Added to every accounts API request: asks for JSON replies.
 */
class W3WInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .build()
        return chain.proceed(request)
    }
}
