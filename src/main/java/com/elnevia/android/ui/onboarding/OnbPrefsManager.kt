/*
 * Reads and writes the onboarding flags in one private SharedPreferences file, with each getter
 * paired with a setter on the same key. The shown flag is stored as an Int, while the dismissed
 * and completed flags are Booleans. The setters use apply, so the write is queued and may not be
 * finished when they return.
 */
package com.elnevia.android.ui.onboarding

import android.content.Context
import com.elnevia.android.utils.onboarding.OnboardingTutorialAvailabilityImpl

private const val APP_SHARED_PREFS = "AppUtils"
private const val KEY_PREFS_ONBOARDING = "KEY_PREFS_ONBOARDING"
private const val KEY_PREFS_ONBOARDING_DISMISSED = "KEY_PREFS_ONBOARDING_DISMISSED"
private const val KEY_PREFS_ONBOARDING_COMPLETED = "KEY_PREFS_ONBOARDING_COMPLETED"
private const val KEY_PREFS_ONBOARDING_DISMISSED_DEFAULT = true
private const val KEY_PREFS_ONBOARDING_COMPLETED_DEFAULT = false
/**
 * Stored as Int, not Boolean. wasMainOnbShown() compares the stored value against it.
 */
private const val PREF_VAL_ONB_SEEN = 1
private const val PREF_VAL_ONB_NOT_SEEN = 0

object OnbPrefsManager {

    fun wasMainOnbShown(context: Context) : Boolean {
        // When the tutorial is not available, the default becomes seen, so an install with no
        // stored value reports it as already shown. When it is available, the default is not seen.
        val onbDefault = !OnboardingTutorialAvailabilityImpl().isOnboardingAvailable()
        val prefs  = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
        // Any stored Int other than PREF_VAL_ONB_SEEN, such as 0 or 2, reads as not shown.
        return prefs.getInt(KEY_PREFS_ONBOARDING, if (onbDefault) PREF_VAL_ONB_SEEN else PREF_VAL_ONB_NOT_SEEN) == PREF_VAL_ONB_SEEN
    }

    fun setMainOnbShown(isShown: Boolean, context: Context) {
        val editor = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE).edit()
        editor.putInt(KEY_PREFS_ONBOARDING, if (isShown) PREF_VAL_ONB_SEEN else PREF_VAL_ONB_NOT_SEEN).apply()
    }

    fun isFirstDismissEver(context: Context) : Boolean {
        val prefs  = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
        // Defaults to true, so before any setter call this reports a first dismiss.
        return prefs.getBoolean(KEY_PREFS_ONBOARDING_DISMISSED, KEY_PREFS_ONBOARDING_DISMISSED_DEFAULT)
    }

    fun setFirstDismissEver(isDismissed: Boolean, context: Context) {
        val editor = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE).edit()
        editor.putBoolean(KEY_PREFS_ONBOARDING_DISMISSED, isDismissed).apply()
    }

    fun isMainOnbCompleted(context: Context) : Boolean {
        val prefs  = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_PREFS_ONBOARDING_COMPLETED, KEY_PREFS_ONBOARDING_COMPLETED_DEFAULT)
    }

    fun setMainOnbCompleted(isCompleted: Boolean, context: Context) {
        val editor = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE).edit()
        editor.putBoolean(KEY_PREFS_ONBOARDING_COMPLETED, isCompleted).apply()
    }
}
