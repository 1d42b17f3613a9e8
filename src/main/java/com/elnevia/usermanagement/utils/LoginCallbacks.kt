/*
 * Declares two callbacks, onLoginFinished and goToMap, taking no arguments.
 */
package com.elnevia.usermanagement.utils

interface LoginCallbacks {
    fun onLoginFinished()
    fun goToMap()
}
