package com.elnevia.usermanagement.login

import com.elnevia.usermanagement.utils.LoginCallbacks

/**
 * A [LoginHandler] to manage login
 */
interface LoginHandler {

    /**
     * login method which sends the information to the server.
     */
    fun login(email: String, password: String)

    /**
     * method to attach a listener to the login process.
     */
    fun setLoginListener(loginCallbacks: LoginCallbacks)

}
