/*
 * Declares one hook that handles dynamic links for a given activity.
 */
package com.elnevia.android.utils

import android.support.v7.app.AppCompatActivity

interface FirebaseDynamicLinksHelper {
    fun handleFirebaseDynamicLinks(activity: AppCompatActivity)
}
