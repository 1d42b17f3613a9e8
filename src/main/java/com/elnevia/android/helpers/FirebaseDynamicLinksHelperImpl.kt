/*
 * Implements FirebaseDynamicLinksHelper with an empty handler. The activity passed in is left
 * untouched and no link is handled.
 */
package com.elnevia.android.helpers

import android.support.v7.app.AppCompatActivity

import com.elnevia.android.utils.FirebaseDynamicLinksHelper

class FirebaseDynamicLinksHelperImpl : FirebaseDynamicLinksHelper {
    override fun handleFirebaseDynamicLinks(activity: AppCompatActivity) {
        // don't do anything
    }
}
