/*
 * Robolectric tests drive MainActivity against the account server rule: each test logs in, starts
 * the map, reads the address under the pin, then seeds or edits a saved place and checks it in
 * Realm, in the app shortcuts, on the map and on the server. MapScreen.prepare must run before the
 * activity is built. idle advances the main looper in 100 ms steps, so idle(1000) runs ten of
 * them. Server checks poll with waitFor because the sync runs off the main thread.
 */
package com.elnevia.android.ui.map

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.elnevia.android.R
import com.elnevia.android.ui.map.MapScreen.idle
import com.elnevia.android.ui.map.MapScreen.mapView
import com.elnevia.android.ui.map.MapScreen.markers
import com.elnevia.android.W3WApplication
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.android.ui.appshortcuts.ShortcutHelper
import com.elnevia.android.ui.main.MainActivity
import com.elnevia.android.offlinesync.LocationType
import com.elnevia.networkmodule.model.User
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.usermanagement.AccountsServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** A saved place renamed from its inspector, and Home deleted from the saved-places list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = W3WApplication::class)
class EditDeletePlaceJobTest {
    /**
     * Gives each test its own account server; logIn returns the User whose authToken the server
     * queries use.
     */
    @get:Rule
    val accounts = AccountsServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var user: User
    private lateinit var words: String

    @Before
    fun setUp() {
        MapScreen.prepare()
        // Logging in before the activity is built means the map starts with a stored session.
        user = accounts.logIn("ada@example.com", "Secret123!")
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        idle(2000)
        // Read only after idling, so the pin's address has had time to load; every test keys its
        // place by this string.
        words = activity.findViewById<TextView>(R.id.addressTextView)!!.text.toString()
    }

    /**
     * Fetches the whole first page of up to 100 places as raw JSON text, so the checks below are
     * plain substring matches.
     */
    private fun onServer() =
        URL(accounts.server.url() + "saved-locations?auth_token=" + user.authToken + "&page=1&per_page=100").readText()

    /** Whether the map (the AMap stand-in's own list) has a visible marker there. */
    private fun homeMarkerShown(lat: Double, lng: Double) = markers(mapView(activity.window.decorView)!!.map)
        .any { it.isVisible && Math.abs(it.position.latitude - lat) < 1e-6 && Math.abs(it.position.longitude - lng) < 1e-6 }

    /**
     * Sends Done as the keyboard would, which commits the label; the idle then lets the save and
     * its sync run.
     */
    private fun typeLabel(label: String) {
        val input = activity.findViewById<EditText>(R.id.custom_label_input)!!
        input.setText(label)
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle(1000)
    }

    /** Stores a place at the pin, here and on the account server, as a sync would. */
    private fun seed(label: String, type: Int) {
        // Geocoding the pin's words keeps the local record, the server entry and the map marker at
        // the same coordinates.
        val at = W3wSdk.getInstance().forwardGeocode(words)
        val saved = accounts.savePlace(user, words, label, at.lat, at.lng, type)
        // Passing the server's id links the local record to its server entry.
        LocationRealmService(app).saveLocation(words, label, at.lat, at.lng, "CN", type, saved.id!!)
    }

    /**
     * Assumes the seeded place is the list's last row; the !! fails if that row has no laid-out
     * view holder.
     */
    private fun lastListRow(): View {
        activity.findViewById<View>(R.id.named_locations_btn)!!.performClick()
        idle(1000)
        val list = activity.findViewById<RecyclerView>(R.id.named_locations_recycler_view)!!
        return list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
    }

    /** From the list to the place's inspector, Edit, a new name and Done: each view on screen when used. */
    @Test
    fun editingALabelFromTheInspectorRenamesThePlace() {
        seed("Gym", LocationType.CUSTOM.type)
        lastListRow().findViewById<View>(R.id.search_item)!!.performClick()
        idle(1000)
        val edit = activity.findViewById<View>(R.id.named_location_default_top_button)!!
        assertTrue(edit.isShown)
        edit.performClick()
        idle(500)
        assertTrue(activity.findViewById<View>(R.id.custom_label_input)!!.isShown)
        typeLabel("Pool")
        assertEquals("Pool", LocationRealmService(app).getSavedLocation(words)!!.label)
        // Waiting for Pool first, then finding no Gym, shows the name was replaced rather than a
        // second place added.
        AccountsServerRule.waitFor { onServer().contains("Pool") }
        assertFalse(onServer().contains("Gym"))
    }

    /** Edit from the saved-places list, pick Home, Save: each tapped view is on screen when tapped. */
    @Test
    fun namingASavedPlaceHomeStoresItAsHomeWithItsShortcut() {
        seed("Gym", LocationType.CUSTOM.type)
        val edit = lastListRow().findViewById<View>(R.id.action_edit)!!
        assertTrue(edit.isShown)
        edit.performClick()
        idle(1000)
        // Home is tapped before Save; the save commits the chosen type.
        for (id in listOf(R.id.home_button, R.id.save_label)) {
            val v = activity.findViewById<View>(id)!!
            // The resource name is the assertion message, so a failure names the view that was not
            // shown.
            assertTrue(activity.resources.getResourceEntryName(id), v.isShown)
            v.performClick()
            idle(1000)
        }
        val saved = LocationRealmService(app).getSavedLocation(words)!!
        assertEquals(app.getString(R.string.map_inspector_save_home), saved.label)
        assertEquals(LocationType.HOME.type, saved.locationType!!.toInt())
        assertTrue(ShortcutHelper.getInstance(app).shortcuts.any { it.id == ShortcutHelper.ID_HOME })
        AccountsServerRule.waitFor { onServer().contains("\"location_type\":" + LocationType.HOME.type) }
    }

    @Test
    fun deletingHomeFromTheListRemovesThePlaceItsShortcutAndTheServerEntry() {
        // Home is saved already, here and on the server.
        seed(app.getString(R.string.map_inspector_save_home), LocationType.HOME.type)
        // Coordinates of the pin, used to find Home's marker before and after the delete.
        val at = W3wSdk.getInstance().forwardGeocode(words)
        assertTrue(ShortcutHelper.getInstance(app).shortcuts.any { it.id == ShortcutHelper.ID_HOME })
        // Gives the main thread time to draw the seeded place's marker.
        idle(1000)
        assertTrue(homeMarkerShown(at.lat, at.lng))

        lastListRow().findViewById<View>(R.id.action_delete)!!.performClick()
        // The delete asks for confirmation; the positive button confirms it.
        val confirm = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(500)

        assertNull(LocationRealmService(app).getSavedLocation(words))
        assertFalse(ShortcutHelper.getInstance(app).shortcuts.any { it.id == ShortcutHelper.ID_HOME })
        assertFalse(homeMarkerShown(at.lat, at.lng))
        // Polls until the server's list no longer mentions the address, since the delete reaches
        // the server asynchronously.
        AccountsServerRule.waitFor { !onServer().contains(words) }
    }
}
