/*
 * Contract for storing, reading and clearing the current User and for observing changes to stored
 * data.
 */
package com.elnevia.usermanagement.persistance

import com.elnevia.networkmodule.model.User

interface UserManager {

    fun isUserLoggedIn(): Boolean
    fun getUser(): User?
    fun saveUser(user: User?)
    fun registerOnSharedPreferenceChangeListener(listener: UserManagerListener)
    fun unregisterOnSharedPreferenceChangeListener()
}
