/*
 * Declares SDK initialisation, app activation and deferred app-link fetching for implementations
 * to provide.
 */
package com.elnevia.android.utils

import android.app.Activity
import android.app.Application
import android.content.Context

interface FacebookSdkHelper {
    fun activateApp(application: Application)

    fun fetchDeferredAppLinkData(activity: Activity)

    fun initSdk(context: Context)

}
