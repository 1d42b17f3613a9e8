/*
 * Implements WatchConnectivityHelper with an empty check that returns at once without using the
 * Context.
 */
package com.elnevia.android.helpers

import android.content.Context

import com.elnevia.android.utils.WatchConnectivityHelper

class WatchConnectivityHelperImpl : WatchConnectivityHelper {
    override fun checkWatchConnectivity(context: Context) {
        // don't do anything
    }
}
