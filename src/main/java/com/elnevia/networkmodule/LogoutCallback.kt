/*
 * Hook fired by AbstractCallbackInterface when a failure code signals logout.
 */
package com.elnevia.networkmodule

interface LogoutCallback {
    fun onLogoutDetected()
}
