/*
 * Forwards RestCallbackW3w outcomes unchanged, so the parsed server error code reaches handlers
 * such as AbstractCallbackInterface.
 */
package com.elnevia.networkmodule

class RestCallbackW3wImpl<T>(private val callback: CallbackInterface<T>) : RestCallbackW3w<T>() {
    public override fun success(response: T?) {
        callback.success(response)
    }

    override fun failure(errorMessage: String?, errorCode: String?, httpStatusCode: Int) {
        callback.failure(errorMessage, errorCode, httpStatusCode)
    }
}
