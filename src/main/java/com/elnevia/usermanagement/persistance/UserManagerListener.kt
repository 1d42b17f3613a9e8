/*
 * Receives the non-null key of a changed preference from UserManagerImpl.
 */
package com.elnevia.usermanagement.persistance

interface UserManagerListener {

    fun onSharedPreferenceChanged(key: String)
}
