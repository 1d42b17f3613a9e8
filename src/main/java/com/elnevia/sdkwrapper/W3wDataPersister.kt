/*
 * Stores a chosen data file name in the default shared preferences; getPersistedOption does not
 * read it back and always returns the DEFAULT file name.
 */
package com.elnevia.sdkwrapper

import android.content.Context
import android.preference.PreferenceManager

private const val W3W_DATA_KEY = "W3W_DATA_KEY"

class W3wDataPersister(context: Context) {

    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getPersistedOption() = W3wDataFile.DEFAULT.fileName

    fun setPersistedOption(value: String) {
        sharedPreferences.edit().putString(W3W_DATA_KEY, value).apply()
    }
}
