package com.elnevia.usermanagement.login

import android.content.Context
import com.elnevia.analyticsfactory.AnalyticsEventsFactory
import com.elnevia.networkmodule.ApiInterface
import com.elnevia.networkmodule.CallbackInterface
import com.elnevia.networkmodule.ParamsBuilder
import com.elnevia.networkmodule.model.User
import com.elnevia.networkmodule.model.W3WApiResponse
import com.elnevia.usermanagement.persistance.UserManager
import com.elnevia.usermanagement.persistance.UserManagerImpl
import com.elnevia.usermanagement.utils.AppUtils
import com.elnevia.usermanagement.utils.LoginCallbacks

/**
 * A [LoginHandler] implementation that logs in through the [ApiInterface]
 * */
class LoginHandlerImpl(private val context: Context, private val apiInterface: ApiInterface) : LoginHandler {

    private var loginCallbacks: LoginCallbacks? = null
    private var userManager: UserManager = UserManagerImpl(context)
    private var authToken: String? = null
    private var email: String? = null

    /**
     * Login method makes a rest call with [email] and [password] callback for
     * logging in the user
     */
    override fun login(email: String, password: String) {
        this.email = email
        val params = ParamsBuilder.buildLoginParams(email, password)
        apiInterface.login(params, loginRestCallback)
    }

    /**
     * Method to provide a listener to the view.
     */
    override fun setLoginListener(loginCallbacks: LoginCallbacks) {
        this.loginCallbacks = loginCallbacks
    }

    /**
     * Login REST callback
     */
    private val loginRestCallback: CallbackInterface<W3WApiResponse> = object : CallbackInterface<W3WApiResponse> {
        override fun success(response: W3WApiResponse?) {
            if (response?.authToken.isNullOrEmpty()) {
                loginCallbacks?.onLoginFinished()
                return
            }
            if (response?.authToken != null) {
                if (response.authToken!!.isNotEmpty()) {
                    authToken = response.authToken
                    if (authToken != null) {
                        apiInterface.getUser(authToken!!, userRestCallback)
                        AnalyticsEventsFactory.getInstance().loginEvent()
                    }
                }
            }
        }

        override fun failure(errorMessage: String?, errorCode: String?, httpStatusCode: Int) {
            loginCallbacks?.onLoginFinished()
            AppUtils.getInstance().handleError(context, errorMessage, errorCode)
        }
    }

    /**
     * User REST callback
     */
    private val userRestCallback: CallbackInterface<User> = object : CallbackInterface<User> {
        /**
         * Handle success response with [user]
         */
        override fun success(response: User?) {
            loginCallbacks?.onLoginFinished()
            saveUser(response)
            if (response != null) {
                val userId = response.userId
                if (userId != null) {
                    AnalyticsEventsFactory.getInstance().accountIdEvent(userId)
                }
            }
        }

        /**
         * Handle failure with [errorMessage], [errorCode] ans [httpStatusCode]
         */
        override fun failure(errorMessage: String?, errorCode: String?, httpStatusCode: Int) {
            loginCallbacks?.onLoginFinished()
            AppUtils.getInstance().handleError(context, errorMessage, errorCode)
        }
    }

    /**
     * Method to save [user] through the [UserManager]
     */
    private fun saveUser(user: User?) {
        // The password is never kept with the saved user, only the session token
        user?.password = null
        user?.authToken = authToken
        userManager.saveUser(user)
        loginCallbacks?.goToMap()
    }

}
