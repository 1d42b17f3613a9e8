/*
 * Forwards RestCallback results to a CallbackInterface; failures always carry a null error code,
 * since the ApiResponse path extracts none.
 */
package com.elnevia.networkmodule

class RestCallbackImpl<T>(private val callback: CallbackInterface<T>) : RestCallback<T>() {
    public override fun success(response: T) {
        callback.success(response)
    }

    public override fun failure(errorMessage: String?, httpStatusCode: Int) {
        callback.failure(errorMessage, null, httpStatusCode)
    }
}
