/*
 * Persists one User as Gson JSON under a single key in a private SharedPreferences file and
 * decodes it again on every read. Saving null removes the key. One wrapped change listener is held
 * in a field, so registering again replaces the previous registration.
 */
package com.elnevia.usermanagement.persistance

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.elnevia.networkmodule.model.User
import com.elnevia.usermanagement.utils.Constants.Companion.APP_SHARED_PREFS
import com.elnevia.usermanagement.utils.Constants.Companion.KEY_PREFS_USER

class UserManagerImpl(context: Context) : UserManager {

    private val sharedPrefs: SharedPreferences = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
    private var spListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    override fun isUserLoggedIn(): Boolean {
        // Decodes the stored JSON up to three times; true only when a user exists and its email is
        // non-null and non-empty.
        return getUser() != null && getUser()!!.email != null && getUser()!!.email!!.isNotEmpty()
    }

    override fun getUser(): User? {
        val userBlob = sharedPrefs.getString(KEY_PREFS_USER, null)

        // No stored string means no user; each call parses a fresh object, so edits to it are not
        // stored until saveUser.
        userBlob ?: return null
        return Gson().fromJson(userBlob, User::class.java)
    }

    override fun saveUser(user: User?) {
        if (user == null) {
            sharedPrefs.edit().remove(KEY_PREFS_USER).apply()
        } else {
            val userBlob = Gson().toJson(user)
            sharedPrefs.edit().putString(KEY_PREFS_USER, userBlob).apply()
        }
    }

    override fun registerOnSharedPreferenceChangeListener(listener: UserManagerListener) {
        // Unregisters the earlier wrapper first, so only the newest listener keeps receiving keys.
        if (spListener != null) {
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(this.spListener)
        }
        spListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, s: String?) {
                // Null keys are dropped because UserManagerListener only accepts a non-null
                // String.
                listener.onSharedPreferenceChanged(s ?: return)
            }
        }
        sharedPrefs.registerOnSharedPreferenceChangeListener(this.spListener)
    }

    override fun unregisterOnSharedPreferenceChangeListener() {
        if (spListener != null) {
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(spListener)
        }
    }
}
