/*
 * Reports success with a nullable payload, or failure with an optional message and code.
 */
package com.elnevia.android.mapconnectornetwork

interface CallbackInterface<T> {
    fun success(response: T?)
    fun failure(errorMessage: String?, errorCode: String?)
}
