package com.elnevia.usermanagement

import com.elnevia.networkmodule.ApiInterface

/*
 * Holds the shared api interface instance.
 */
object ApiInterfaceProvider {
    var apiInterface: ApiInterface? = null
}
