/*
 * Ends a session in one logout call: it clears the saved user, deletes every object in the default
 * Realm, sends a logout analytics event and removes the home and work shortcuts. Navigation is a
 * separate step, so a caller that wants the login screen calls moveToLogin after logout. If the
 * context is null, moveToLogin does nothing.
 */
package com.elnevia.android.session

import android.content.Context
import android.content.Intent
import com.elnevia.analyticsconnector.AnalyticsEvents
import com.elnevia.android.realm.ILocationRealmService
import com.elnevia.android.ui.appshortcuts.ShortcutHelper
import com.elnevia.usermanagement.LoginActivity
import com.elnevia.usermanagement.persistance.UserManager
import io.realm.Realm

/**
 * Default implementation of the SessionManager interface that logs the user out
 * and sends them to the login screen
 */
class SessionManagerImpl(
    private val context: Context?,
    private val userManager: UserManager,
    private val locationRepo: ILocationRealmService,
    private val shortcutHelper: ShortcutHelper,
    private val analytics: AnalyticsEvents
) : SessionManager {

    override fun logout() {
        userManager.saveUser(null)
        clearRealm()
        analytics.logoutEvent()
        shortcutHelper.removeShortcut("home")
        shortcutHelper.removeShortcut("work")
    }

    private fun clearRealm() {
        val realm = Realm.getDefaultInstance()
        // deleteAll runs inside a single transaction and removes every Realm object, not only
        // location data.
        realm.executeTransaction { it.deleteAll() }
        realm.close()
    }

    override fun moveToLogin() {
        context?.let { it.startActivity(Intent(it, LoginActivity::class.java)) }
    }
}
