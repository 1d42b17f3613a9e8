/*
 * CustomAppsSettingsControllerImpl.checkInstalledApps sets the enabled state of the CabifyActivity
 * manifest entry according to whether the ride app's package is installed. The first test reads
 * that state and checks whether the directions intent resolves to the entry. The other two tests
 * launch CabifyActivity with or without the end-point extras. They check the intent it starts, if
 * any, and that it finishes itself.
 */
package com.elnevia.android.ui.customdirections

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.elnevia.analyticsfactory.AnalyticsEventsFactory
import com.elnevia.android.utils.IntentUtils
import com.elnevia.mapconnector.model.LatLngLocation
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Cabify entry of the directions chooser: enabled only while Cabify is installed, then opens its journey link. */
@RunWith(RobolectricTestRunner::class)
class CabifyDirectionsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The manifest entry whose enabled state checkInstalledApps changes.
     */
    private val cabifyEntry = ComponentName(app, CabifyActivity::class.java)

    @Before
    fun initAnalytics() = AnalyticsEventsFactory.initMain(app, 0)

    /**
     * Returns one of the PackageManager COMPONENT_ENABLED_STATE_ values.
     */
    private fun entryState() = app.packageManager.getComponentEnabledSetting(cabifyEntry)

    /** Whether the directions intent (a geo: VIEW link with the end point) is offered to the Cabify entry. */
    private fun offersDirections() = app.packageManager.queryIntentActivities(
        IntentUtils().getDirectionsIntent(LatLngLocation(39.9042, 116.4074), null, "index.home.raft"), 0)
        .any { it.activityInfo.name == CabifyActivity::class.java.name }

    @Test
    fun entryFollowsWhetherCabifyIsInstalled() {
        // With the package absent the entry is not offered even before the first check; the check
        // then sets it explicitly to disabled.
        assertFalse(offersDirections())
        CustomAppsSettingsControllerImpl(app).checkInstalledApps()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, entryState())

        // The test installs the package and runs the check again, after which the entry is enabled
        // and the directions intent resolves to it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.cabify.rider" })
        CustomAppsSettingsControllerImpl(app).checkInstalledApps()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, entryState())
        assertTrue(offersDirections())
    }

    @Test
    fun pickingTheEntryOpensTheJourneyToTheDestination() {
        val cabify = ComponentName("com.cabify.rider", "com.cabify.rider.Journey")
        // A VIEW handler for the custom scheme is registered so the link CabifyActivity starts has
        // an activity to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(cabify)
        shadowOf(app.packageManager).addIntentFilterForActivity(cabify,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("cabify") })
        val chosen = Intent(app, CabifyActivity::class.java)
            .putExtra("EXTRA_END_POINT_LAT", 39.9042)
            .putExtra("EXTRA_END_POINT_LNG", 116.4074)
            .putExtra("EXTRA_THREE_WORD_ADDRESS", "index.home.raft")

        val activity = Robolectric.buildActivity(CabifyActivity::class.java, chosen).setup().get()

        val opened = shadowOf(activity).nextStartedActivity
        val uri = opened.data.toString()
        assertTrue(uri.startsWith("cabify://cabify/journey?json="))
        // The query value is URL-encoded JSON. Uri.decode leaves '+' as it is, so '+' is turned
        // into a space first. The first element of stops carries the coordinates under loc and the
        // three-word address as mapName.
        val stop = JSONObject(Uri.decode(uri.substringAfter("json=").replace('+', ' ')))
            .getJSONArray("stops").getJSONObject(0)
        assertEquals(39.9042, stop.getJSONObject("loc").getDouble("latitude"), 1e-9)
        assertEquals(116.4074, stop.getJSONObject("loc").getDouble("longitude"), 1e-9)
        assertEquals("index.home.raft", stop.getString("mapName"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutExtrasItOnlyCloses() {
        // With no extras there is no destination, so nothing is started and the activity just
        // finishes.
        val activity = Robolectric.buildActivity(CabifyActivity::class.java, Intent(app, CabifyActivity::class.java)).setup().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
