/*
 * Declares a watch connectivity check that needs an Android context.
 */
package com.elnevia.android.utils

import android.content.Context

interface WatchConnectivityHelper {
    fun checkWatchConnectivity(context: Context)
}
