/*
 * Receiver of a request's outcome, fed by the Retrofit adapters in this package.
 */
package com.elnevia.networkmodule

interface CallbackInterface<in T> {
    fun success(response: T?)
    fun failure(errorMessage: String?, errorCode: String?, httpStatusCode: Int)
}
