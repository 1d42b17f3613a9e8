/*
 * Runs StartupActivity through its pack check. When every pack matches, it finishes. When there is
 * a critical update, it shows the update sheet and refuses back, and an offline update attempt
 * shows the failure message. Each test lets three seconds of main-looper time pass so the check
 * has run before anything is asserted.
 */
package com.elnevia.sharingsettings.startup

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.SettingsTestEnv
import com.elnevia.sdkwrapper.model.W3wSDKModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupActivityTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        SettingsTestEnv.init(app)
    }

    @After
    fun tearDown() {
        // W3wSDKModel is one object for the whole test run: no pending update is left for the next test
        W3wSDKModel.clearCriticalUpdates()
    }

    private fun startAndWaitForCheck(): StartupActivity {
        val activity = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // idleFor moves the looper clock forward, so tasks posted with a delay of up to three
        // seconds also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return activity
    }

    @Test
    fun packsUpToDate_closesToTheMap() {
        val activity = startAndWaitForCheck()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun criticalUpdate_showsUpdateSheet_thenOfflineSheetWhenUpdatingOffline() {
        // Changing the word list's md5 before the activity starts is what makes its check find a
        // critical update.
        SettingsTestEnv.restartWithChangedPack(app, "zh.wordlist")
        val activity = startAndWaitForCheck()
        val info = activity.requireViewById<TextView>(R.id.tv_info)

        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, info.rootView.requireViewById<View>(R.id.bottom_content_startup).visibility)
        assertEquals(activity.getString(R.string.select_language_critical_update), info.text.toString())
        // back is refused while a critical update waits for an answer
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        // Clearing the active network makes the update attempt see no connection.
        SettingsTestEnv.setNetwork(app, connected = false)
        activity.requireViewById<Button>(R.id.btn_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.select_language_failed), info.text.toString())
    }
}
