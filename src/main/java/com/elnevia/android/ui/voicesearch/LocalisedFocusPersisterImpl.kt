/*
 * Keeps isChecked in this app's private SharedPreferences file named after the package. Reads
 * default to true until a value is saved. Writes use apply, which commits asynchronously.
 */
package com.elnevia.android.ui.voicesearch

import android.content.Context
import android.content.SharedPreferences

private val LOCALISED_FOCUS_PREF_KEY = "LOCALISED_FOCUS_PREF_KEY"
private val LOCALISED_FOCUS_DEFAULT_VAL = true

class LocalisedFocusPersisterImpl(context: Context) : LocalisedFocusPersister {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    override var isChecked: Boolean
        get() = sharedPreferences.getBoolean(LOCALISED_FOCUS_PREF_KEY, LOCALISED_FOCUS_DEFAULT_VAL)
        set(value) {
            sharedPreferences.edit().putBoolean(LOCALISED_FOCUS_PREF_KEY, value).apply()
        }

}
