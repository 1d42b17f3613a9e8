/*
 * Both tests run under W3WApplication with AccountsServerRule applied. The first test logs in,
 * saves a home place and queues a request. It then calls logout on a SessionManagerImpl built from
 * fresh collaborators and checks that user, places, queue and home shortcut are gone. The second
 * test stores a user whose token is refused and queues a save. It then replays the queue with
 * OfflineSyncManager and waits for the user to be cleared. It checks that the queue was emptied
 * and that LoginActivity was started from the activity given to the sync manager.
 */
package com.elnevia.android.session

import android.app.Activity
import com.elnevia.analyticsfactory.AnalyticsEventsFactory
import com.elnevia.android.R
import com.elnevia.android.W3WApplication
import com.elnevia.android.offlinesync.LocationType
import com.elnevia.android.offlinesync.OfflineSyncManager
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.android.realm.request.RequestRealmServiceImpl
import com.elnevia.android.ui.appshortcuts.ShortcutHelper
import com.elnevia.networkmodule.model.User
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.usermanagement.AccountsServerRule
import com.elnevia.usermanagement.LoginActivity
import com.elnevia.usermanagement.persistance.UserManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Logging out: the user, the local store (places and queued requests) and the home/work shortcuts go. */
@RunWith(RobolectricTestRunner::class)
@Config(application = W3WApplication::class)
class SessionManagerImplTest {
    @get:Rule
    val accounts = AccountsServerRule()

    /**
     * These are getters, so each use reads the current application instead of one captured when
     * the test instance is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Recomputed on every access from fixed coordinates in the map language; !! fails the test if
     * the SDK returns no address.
     */
    private val words get() = W3wSdk.getInstance().reverseGeocode(39.9087, 116.3975, W3wSdk.getInstance().getMapLanguage())!!
    private fun shortcutIds() = ShortcutHelper.getInstance(app).shortcuts.map { it.id }

    @Test
    fun logOutClearsTheUserTheStoreAndTheHomeShortcut() {
        accounts.logIn("ada@example.com", "Secret123!")
        // The assertion two lines down relies on this save, with the home label and
        // LocationType.HOME, having added the home shortcut.
        LocationRealmService(app).saveLocation(words, app.getString(R.string.map_inspector_save_home), 39.9087, 116.3975, "CN", LocationType.HOME.type, "")
        // A queued request, so that logout emptying the queue is visible.
        RequestRealmServiceImpl().addRemoveRequest("index.home.raft", "Gym", "7")
        assertTrue(shortcutIds().contains(ShortcutHelper.ID_HOME))

        // The collaborators are new objects over the same application, so logout acts on the
        // shared store, user data and shortcut list the assertions read.
        SessionManagerImpl(app, UserManagerImpl(app), LocationRealmService(app), ShortcutHelper.getInstance(app),
            AnalyticsEventsFactory.getInstance()).logout()

        assertNull(UserManagerImpl(app).getUser())
        assertTrue(LocationRealmService(app).getAllSavedLocations().isEmpty())
        assertTrue(RequestRealmServiceImpl().getAllRequests().isEmpty())
        assertFalse(shortcutIds().contains(ShortcutHelper.ID_HOME))
    }

    @Test
    fun aRefusedTokenDuringTheReplayLogsOutAndOpensLogIn() {
        // The user is saved directly, without a login through the rule, so the replay sends the
        // token "expired".
        UserManagerImpl(app).saveUser(User().apply { email = "ada@example.com"; authToken = "expired" })
        RequestRealmServiceImpl().addSaveRequest(words, "Gym", 39.9087, 116.3975, "CN", LocationType.CUSTOM.type)
        // A set-up activity gives the sync manager a context that can start activities, whose
        // shadow records the next one started.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        OfflineSyncManager.getInstance(activity).syncOfflineLocations()
        // The replay finishes off the test thread; waitFor polls until the user is cleared before
        // the assertions run.
        AccountsServerRule.waitFor { UserManagerImpl(app).getUser() == null }

        assertTrue(RequestRealmServiceImpl().getAllRequests().isEmpty())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
