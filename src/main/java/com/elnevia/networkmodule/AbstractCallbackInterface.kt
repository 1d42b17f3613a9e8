/*
 * Base for callbacks that react to server-side logout: any failure whose error code ends in "702"
 * (such as "E702" or "1702") fires the logout callback, while success stays abstract.
 */
package com.elnevia.networkmodule

abstract class AbstractCallbackInterface<T>(private val logoutCallback: LogoutCallback) : CallbackInterface<T> {

    override fun failure(errorMessage: String?, errorCode: String?, httpStatusCode: Int) {
        if (errorCode == null) return

        if (errorCode.endsWith("702")) {
           logoutCallback.onLogoutDetected()
        }
    }

    companion object {
        const val USER_LOGGED_OUT = "UserLoggedOut"
    }
}
