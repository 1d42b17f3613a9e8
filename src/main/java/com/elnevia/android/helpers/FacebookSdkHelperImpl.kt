/*
 * Implements FacebookSdkHelper with three empty methods. SDK init, app activation and deferred
 * app-link fetching all return at once with no side effects on the Context, Application or
 * Activity.
 */
package com.elnevia.android.helpers

import android.app.Activity
import android.app.Application
import android.content.Context

import com.elnevia.android.utils.FacebookSdkHelper

class FacebookSdkHelperImpl : FacebookSdkHelper {
    override fun initSdk(context: Context) {
        // do nothing
    }

    override fun activateApp(application: Application) {
        // do nothing
    }

    override fun fetchDeferredAppLinkData(activity: Activity) {
        // do nothing
    }
}
