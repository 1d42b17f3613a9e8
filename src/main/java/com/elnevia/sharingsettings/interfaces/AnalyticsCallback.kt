/*
 * Analytics hooks that name two screens and record a language user property.
 */
package com.elnevia.sharingsettings.interfaces

import android.app.Activity

interface AnalyticsCallback {
    fun setSharingSettingsScreenName(sharingActivity: Activity)
    fun setLanguageScreenName(sharingActivity: Activity)
    fun setUserProperty(lang: String)
}
