package com.elnevia.android.ui.map

import android.content.Intent
import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.Marker
import com.elnevia.android.R
import com.elnevia.android.ui.map.MapScreen.idle
import com.elnevia.android.ui.map.MapScreen.mapView
import com.elnevia.android.ui.map.MapScreen.markers
import com.elnevia.android.W3WApplication
import com.elnevia.android.offlinesync.LocationType
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.android.ui.main.MainActivity
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.networkmodule.ParamsBuilder
import com.elnevia.networkmodule.model.W3WApiResponse
import com.elnevia.usermanagement.AccountsServerRule
import com.elnevia.usermanagement.ApiInterfaceProvider
import com.elnevia.usermanagement.LoginActivity
import com.elnevia.usermanagement.SignUpActivityTest
import com.elnevia.usermanagement.persistance.UserManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

/**
 * A logged-in user's places on the account server come to the map as markers when it resumes; a tap opens one. At
 * zoom 20 no markers show; below it they show again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = W3WApplication::class)
class SavedPlacesOnTheMapJobTest {
    @get:Rule
    val accounts = AccountsServerRule()

    @Before
    fun setUp() {
        MapScreen.prepare()
    }

    @Test
    fun placesFromTheServerAreDrawnAndATapOpensOne() {
        val user = accounts.logIn("ada@example.com", "Secret123!")
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val activity = controller.get()
        idle(2000)
        val view = mapView(activity.window.decorView)!!
        val map = view.map
        // A square a little above the pin, saved on the account server (as from another phone).
        val near = map.projection.fromScreenLocation(Point(view.width / 2, view.height / 2 - 120))
        val sdk = W3wSdk.getInstance()
        val words = sdk.reverseGeocode(near.latitude, near.longitude, sdk.getMapLanguage())!!
        val at = sdk.forwardGeocode(words)
        accounts.savePlace(user, words, "Gym", at.lat, at.lng, LocationType.CUSTOM.type)

        controller.pause().resume()
        idle(2000)   // fetched, stored, then drawn on the main thread
        fun placeMarker() = markers(map).firstOrNull { Math.abs(it.position.latitude - at.lat) < 1e-5 && Math.abs(it.position.longitude - at.lng) < 1e-5 }
        var marker: Marker? = null
        AccountsServerRule.waitFor {
            marker = placeMarker()
            marker != null
        }

        val p = map.projection.toScreenLocation(marker!!.position)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
        idle(1500)
        assertEquals(words, activity.findViewById<TextView>(R.id.addressTextView)!!.text.toString())

        // Zoomed in to 20 the marker goes; just below 20 it is back.
        map.animateCamera(CameraUpdateFactory.zoomTo(20f))
        idle(1000)
        assertNull(placeMarker())
        map.animateCamera(CameraUpdateFactory.zoomTo(19.5f))
        idle(1000)
        assertNotNull("the marker is back below zoom 20", placeMarker())
    }

    /**
     * A new password ends the session (as from the account screen) and the user logs in with it: the map's later syncs
     * ask for the places with the new session alone, so the user stays logged in.
     */
    @Test
    fun afterANewPasswordAndLogInTheMapKeepsTheUserLoggedIn() {
        val app = RuntimeEnvironment.getApplication()
        val user = accounts.logIn("ada@example.com", "Secret123!")
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        idle(2000)   // synced on resume and when the map was ready, with this session
        val changed = AccountsServerRule.Answer<W3WApiResponse>()
        ApiInterfaceProvider.apiInterface!!.updatePassword(
            ParamsBuilder.buildChangePasswordParams("Newer456!", user.authToken, user.email), changed)
        AccountsServerRule.waitFor { changed.done }
        accounts.logIn("ada@example.com", "Newer456!")

        controller.pause().resume()   // the map syncs again
        idle(2000)
        assertTrue(UserManagerImpl(app).isUserLoggedIn())
    }

    /**
     * Logged out, the saved-places list's Log in; back on the list (result, then onResume, as Android does) the
     * account's place is listed. The sync stores it before the main thread gets to the list's subscriptions.
     */
    @Test
    fun loggingInFromTheSavedPlacesListListsTheAccountsPlaces() {
        val app = RuntimeEnvironment.getApplication()
        val user = accounts.logIn("ada@example.com", "Secret123!")
        val sdk = W3wSdk.getInstance()
        val words = sdk.reverseGeocode(39.9087, 116.3975, sdk.getMapLanguage())!!
        accounts.savePlace(user, words, "Gym", 39.9087, 116.3975, LocationType.CUSTOM.type)
        UserManagerImpl(app).saveUser(null)
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).setAction("com.elnevia.android.action.SHORTCUT_SAVED_LOCATIONS")).setup()
        idle(2000)
        val activity = controller.get()
        activity.findViewById<View>(R.id.login_button)!!.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val login = Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup().get()
        SignUpActivityTest.type(login, R.id.login_email, "ada@example.com")
        SignUpActivityTest.type(login, R.id.login_password, "Secret123!")
        login.findViewById<View>(R.id.btn_sign_in_email)!!.performClick()
        AccountsServerRule.waitFor { idle(100); login.isFinishing }

        controller.pause().stop()
        shadowOf(activity).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        controller.restart().resume()
        for (i in 0 until 500) {
            if (LocationRealmService(app).getAllSavedLocations().isNotEmpty()) break
            Thread.sleep(20)
        }
        idle(1000)
        assertTrue(activity.findViewById<View>(R.id.locations_layout)!!.isShown)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_locations_layout)!!.visibility)
    }
}
