/*
 * Bridges RestCallback to a CallbackInterface. On success it forwards the payload. On failure it
 * forwards the message with a null error code.
 */
package com.elnevia.android.mapconnectornetwork

class RestCallbackImpl<T>(private val callback: CallbackInterface<T>) :
    RestCallback<T>() {
    public override fun success(response: T) {
        callback.success(response)
    }

    public override fun failure(errorMessage: String?) {
        callback.failure(errorMessage, null)
    }
}
