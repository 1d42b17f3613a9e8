package com.elnevia.android.ui.map

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elnevia.android.R
import com.elnevia.android.W3WApplication
import com.elnevia.android.offlinesync.LocationType
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.android.ui.main.MainActivity
import com.elnevia.android.ui.main.OneChinaOutline
import com.elnevia.android.ui.onboarding.OnbEventHandler
import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.usermanagement.AccountsServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.net.URL
import java.time.Duration

/** Saving the square under the pin under a custom label (keyboard Done) while logged in: stored and sent to the account server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = W3WApplication::class)
class SavePlaceJobTest {
    @get:Rule
    val accounts = AccountsServerRule()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        OnbEventHandler.onbEventListener = null
        OnbEventHandler.resetStates()
        W3wSDKModel.currentDialect = W3wSDKModel.currentConfig!!.dialects.first { it.id.startsWith("zh") }
        OneChinaOutline.settle()
    }

    private fun idle(ms: Long) {
        for (i in 0 until ms / 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun aCustomLabelIsStoredAndSentToTheServer() {
        val user = accounts.logIn("ada@example.com", "Secret123!")
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        idle(2000)
        val words = activity.findViewById<TextView>(R.id.addressTextView)!!.text.toString()

        val label = activity.findViewById<android.widget.EditText>(R.id.custom_label_input)!!
        label.setText("Gym")
        label.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        idle(1000)

        val saved = LocationRealmService(app).getSavedLocation(words)
        assertNotNull(saved)
        assertEquals("Gym", saved!!.label)
        assertEquals(LocationType.CUSTOM.type, saved.locationType!!.toInt())

        var onServer = ""
        AccountsServerRule.waitFor {
            onServer = URL(accounts.server.url() + "saved-locations?auth_token=" + user.authToken + "&page=1&per_page=100").readText()
            onServer.contains(words)
        }
        assertTrue(onServer, onServer.contains(words))
    }
}
