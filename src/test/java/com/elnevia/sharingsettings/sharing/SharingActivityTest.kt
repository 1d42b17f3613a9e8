/*
 * Exercises SharingActivity's switches against the share text it shows, for a fixed Beijing point
 * whose three words come from the SDK's reverse geocode in the map language. Each tap clicks a
 * view and idles the main looper, so the text is rebuilt before it is read. The tests cover the
 * default text, the rule that weblink and three words cannot both be off, and how the coordinate
 * formats interact. They also check that the shown text matches what SettingsModule gives other
 * callers.
 */
package com.elnevia.sharingsettings.sharing

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.TextView
import com.elnevia.android.utils.settingsmodule.ThreeWordAddressProviderImpl
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.sdkwrapper.model.LatLng
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.SettingsModule
import com.elnevia.sharingsettings.SettingsTestEnv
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

@RunWith(RobolectricTestRunner::class)
class SharingActivityTest {
    private lateinit var app: Application
    private lateinit var activity: SharingActivity
    private lateinit var words: String
    private val beijing = LatLng(39.9042, 116.4074)

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        SettingsTestEnv.init(app)
        SettingsModule.getInstance().setThreeWordAddressProvider(ThreeWordAddressProviderImpl())
        // The expected words are computed here rather than written out, so the asserts hold
        // whatever address the SDK returns.
        words = W3wSdk.getInstance().reverseGeocode(beijing.lat, beijing.lng, W3wSdk.getInstance().getMapLanguage())!!
        val intent = Intent(app, SharingActivity::class.java)
            .putExtra(SharingActivity.LATITUDE, beijing.lat)
            .putExtra(SharingActivity.LONGITUDE, beijing.lng)
        activity = Robolectric.buildActivity(SharingActivity::class.java, intent).setup().get()
    }

    private fun text() = activity.requireViewById<TextView>(R.id.tv_sharing_text).text.toString()

    private fun tap(id: Int) {
        activity.requireViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun switch(id: Int) = activity.requireViewById<SwitchCompat>(id)

    @Test
    fun switches_changeTheShareTextThatShareAndCopyUse() {
        assertEquals("https://www.example.com/$words\n\n" + activity.getString(R.string.share_explainer_message), text())

        tap(R.id.switch_3_words)
        tap(R.id.explainer_text)

        // With three words on and the explainer off, the text is the weblink, one newline, then
        // the words after ///.
        assertEquals("https://www.example.com/$words\n///$words", text())
        assertEquals(text(), SettingsModule.getInstance().getSharingText(beijing, app))
    }

    @Test
    fun weblinkAndThreeWords_oneStaysOn() {
        tap(R.id.switch_weblink)
        assertTrue(switch(R.id.switch_3_words).isChecked)
        assertTrue(text().startsWith("///$words"))

        tap(R.id.switch_3_words)
        assertTrue(switch(R.id.switch_weblink).isChecked)
        assertFalse(text().contains("///"))
    }

    @Test
    fun coordinates_onWithNoFormatPicksDecimalDegrees_offClearsTheOthers() {
        tap(R.id.switch_gps_lat_lng)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.ll_location).visibility)
        assertTrue(text().contains("39.904200, 116.407400"))

        tap(R.id.rl_degree_min_sec)
        // 0.9042° × 60 = 54.252′ and 0.252′ × 60 = 15.12″. For longitude, 0.4074° gives 24.444′
        // and then 26.64″. Positive values take N and E.
        assertTrue(text().contains("39°54'15.12\"N 116°24'26.64\"E"))
        tap(R.id.switch_gps_lat_lng)
        // Off clears the other format choices, so turning it on again with none picked falls back
        // to decimal degrees, as the saved configuration then shows.
        tap(R.id.switch_gps_lat_lng)

        val configuration = SettingsModule.getInstance().getSharingConfiguration(app)
        assertTrue(configuration.isDegreesWgsChecked)
        assertFalse(configuration.isDegreeMinSecChecked)
        assertFalse(text().contains("39°54'"))
    }
}
