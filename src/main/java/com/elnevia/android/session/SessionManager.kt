/*
 * Contract for ending the user session and opening the login screen.
 */
package com.elnevia.android.session

interface SessionManager {
    fun logout()
    fun moveToLogin()
}
