package com.elnevia.android.ui.map

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.elnevia.android.R
import com.elnevia.android.ui.map.MapScreen.idle
import com.elnevia.android.W3WApplication
import com.elnevia.android.offlinesync.LocationType
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.android.ui.main.MainActivity
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.networkmodule.model.User
import com.elnevia.usermanagement.AccountsServerRule
import com.elnevia.usermanagement.LoginActivity
import com.elnevia.usermanagement.SignUpActivity
import com.elnevia.usermanagement.SignUpActivityTest
import com.elnevia.usermanagement.persistance.UserManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/**
 * Saving the square under the pin under a custom label (keyboard Done): stored and sent to the account server.
 * The first commit hides the inspector's star (InspectorHandler.initViews), so no tap opens this input for a
 * square never saved; the tests type into it directly.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = W3WApplication::class)
class SavePlaceJobTest {
    @get:Rule
    val accounts = AccountsServerRule()

    @Before
    fun setUp() {
        MapScreen.prepare()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the map, types Gym as the name (after the custom button if [custom]) and presses Done; returns the address under the pin. */
    private fun nameThePinGym(custom: Boolean = false): Pair<MainActivity, String> {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        idle(2000)
        val words = activity.findViewById<TextView>(R.id.addressTextView)!!.text.toString()
        if (custom) activity.findViewById<View>(R.id.custom_button)!!.performClick()
        val label = activity.findViewById<android.widget.EditText>(R.id.custom_label_input)!!
        label.setText("Gym")
        label.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        idle(1000)
        return activity to words
    }

    private fun assertSavedAsGym(words: String, user: User) {
        val saved = LocationRealmService(app).getSavedLocation(words)
        assertNotNull(saved)
        assertEquals("Gym", saved!!.label)
        assertEquals(LocationType.CUSTOM.type, saved.locationType!!.toInt())
        AccountsServerRule.waitFor {
            idle(100)
            URL(accounts.server.url() + "saved-locations?auth_token=" + user.authToken + "&page=1&per_page=100").readText().contains(words)
        }
    }

    @Test
    fun aCustomLabelIsStoredAndSentToTheServer() {
        val user = accounts.logIn("ada@example.com", "Secret123!")
        assertSavedAsGym(nameThePinGym().second, user)
    }

    /** Logged out, Done opens sign-up; logging in from there goes on with the save. */
    @Test
    fun aNameTypedLoggedOutIsSavedOnceTheUserLogsInFromSignUp() {
        accounts.logIn("ada@example.com", "Secret123!")
        UserManagerImpl(app).saveUser(null)
        val (activity, words) = nameThePinGym()
        assertNull(LocationRealmService(app).getSavedLocation(words))
        logInFromSignUp(activity)
        assertSavedAsGym(words, UserManagerImpl(app).getUser()!!)
    }

    /** The same with the custom button tapped before typing: the name typed before logging in is kept. */
    @Test
    fun aCustomNameTypedLoggedOutIsSavedOnceTheUserLogsIn() {
        accounts.logIn("ada@example.com", "Secret123!")
        UserManagerImpl(app).saveUser(null)
        val (activity, words) = nameThePinGym(custom = true)
        logInFromSignUp(activity)
        assertSavedAsGym(words, UserManagerImpl(app).getUser()!!)
    }

    /** From the sign-up screen the map opened, goes to log in and logs in as ada. */
    private fun logInFromSignUp(activity: MainActivity) {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        signUp.findViewById<View>(R.id.btn_create_account_login)!!.performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(signUp).nextStartedActivity).setup().get()
        SignUpActivityTest.type(login, R.id.login_email, "ada@example.com")
        SignUpActivityTest.type(login, R.id.login_password, "Secret123!")
        login.findViewById<View>(R.id.btn_sign_in_email)!!.performClick()
        AccountsServerRule.waitFor { idle(100); login.isFinishing }
        idle(1000)
    }

    /** The star's rule: with a hundred places on the map, saving one more shows the limit and stores nothing. */
    @Test
    fun aHundredSavedPlacesAreTheLimit() {
        val user = accounts.logIn("ada@example.com", "Secret123!")
        val sdk = W3wSdk.getInstance()
        for (i in 1..100) {
            val lat = 39.0 + i * 0.001
            accounts.savePlace(user, sdk.reverseGeocode(lat, 116.0, sdk.getMapLanguage())!!, "Place $i", lat, 116.0, LocationType.CUSTOM.type)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        idle(2000)
        val words = activity.findViewById<TextView>(R.id.addressTextView)!!.text.toString()
        activity.findViewById<View>(R.id.iv_favorite)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertEquals(app.getString(R.string.save_location_limit_reached),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(LocationRealmService(app).getSavedLocation(words))
    }
}
