/*
 * Checks the directions intents that IntentUtils builds for a fixed end point and an optional
 * start. The geo intent writes the end point with six decimals and the address with a /// prefix,
 * and marks a null start with an extra. getCustomIntentByPackage builds each app's link from its
 * package name and returns null for an unknown package. The chooser list depends on what the
 * package manager reports. The third test therefore registers launcher activities for two
 * packages, then expects the compass screen first and those apps after it in a set order.
 */
package com.elnevia.android.utils

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.elnevia.android.ui.compass.CompassActivity
import com.elnevia.android.ui.customdirections.CustomAppsConstant
import com.elnevia.mapconnector.model.LatLngLocation
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The directions intents: the geo intent, each direction app's own link, and the chooser's order. */
@RunWith(RobolectricTestRunner::class)
class DirectionsIntentsTest {
    private val utils = IntentUtils()
    private val end = LatLngLocation(39.9087, 116.3975)
    private val start = LatLngLocation(39.9, 116.4)

    @Test
    fun geoIntentCarriesTheAddressAndMarksAMissingStart() {
        // With a null start the intent carries EXTRA_START_POINT_NULL set to true; the data is
        // decoded before comparing, and 39.9087 prints as 39.908700.
        val geo = utils.getDirectionsIntent(end, null, "index.home.raft")
        assertEquals("geo:39.908700,116.397500?q=39.908700,116.397500(///index.home.raft)", android.net.Uri.decode(geo.dataString))
        assertTrue(geo.getBooleanExtra(IntentUtils.EXTRA_START_POINT_NULL, false))
        val withStart = utils.getDirectionsIntent(end, start, "index.home.raft")
        // With a start the null flag is absent and the start's latitude travels as an extra.
        assertFalse(withStart.hasExtra(IntentUtils.EXTRA_START_POINT_NULL))
        assertEquals(39.9, withStart.getDoubleExtra(IntentUtils.EXTRA_START_POINT_LAT, 0.0), 1e-9)
    }

    @Test
    fun eachAppGetsItsOwnLink() {
        // Local helper in which only the package and the optional start vary.
        fun link(pkg: String, from: LatLngLocation? = null) = utils.getCustomIntentByPackage(pkg, "index.home.raft", from, end)
        // This link uses six decimals, while the next one uses the plain number text, 39.9087.
        assertEquals("waze://?ll=39.908700,116.397500&navigate=yes", link(CustomAppsConstant.CONST_WAZE_PACKAGE_NAME)!!.dataString)
        assertEquals("androidamap://navi?sourceApplication=elnevia&poiname=index.home.raft&lat=39.9087&lon=116.3975&dev=0&style=2",
            link(CustomAppsConstant.CONST_AMAP_PACKAGE_NAME)!!.dataString)
        val careem = link(CustomAppsConstant.CONST_CAREEM_PACKAGE_NAME, start)!!.dataString!!
        // With a start, the pickup coordinates come before the dropoff; without one, no pickup
        // part appears at all.
        assertTrue(careem, careem.contains("pickup[latitude]=39.900000&pickup[longitude]=116.400000&dropoff[latitude]=39.908700"))
        assertFalse(link(CustomAppsConstant.CONST_CAREEM_PACKAGE_NAME)!!.dataString!!.contains("pickup"))
        // This link carries a JSON document in its json query parameter; its first stop names the
        // address with the /// prefix.
        val cabify = JSONObject(link(CustomAppsConstant.CONST_CABIFY_PACKAGE_NAME)!!.data!!.getQueryParameter("json")!!)
        assertEquals("///index.home.raft", cabify.getJSONArray("stops").getJSONObject(0).getString("mapName"))
        // Baidu takes its own datum, so the point moves by a few hundred metres.
        val baidu = link(CustomAppsConstant.CONST_BAIDUMAP_PACKAGE_NAME)!!.dataString!!
        // Reads the two numbers after "latlng:". Each must differ from the end point by 0.001 to
        // 0.02 degrees, so 39.9087 may become anything from 39.9097 to 39.9287, or the same
        // distance below.
        val (lat, lng) = Regex("latlng: ([0-9.]+), ([0-9.]+)").find(baidu)!!.destructured
        assertTrue(baidu, Math.abs(lat.toDouble() - end.latitude) in 0.001..0.02 && Math.abs(lng.toDouble() - end.longitude) in 0.001..0.02)
        // The intent is also limited to that app's package.
        assertEquals(CustomAppsConstant.CONST_BAIDUMAP_PACKAGE_NAME, link(CustomAppsConstant.CONST_BAIDUMAP_PACKAGE_NAME)!!.`package`)
        assertNull(link("com.example.notes"))
    }

    @Test
    fun compassComesFirstThenChinaAppsThenTheOthers() {
        val app = RuntimeEnvironment.getApplication()
        // Registers a launcher activity for each of two packages, in the reverse of the order the
        // list must show.
        for (pkg in listOf(CustomAppsConstant.CONST_WAZE_PACKAGE_NAME, CustomAppsConstant.CONST_AMAP_PACKAGE_NAME)) {
            val launcher = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
            shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val list = utils.getDirectionsInitialIntents(app, end, start, "index.home.raft")
        // The compass entry comes first and carries the end point; the apps follow in the order
        // checked below, not in registration order.
        assertEquals(CompassActivity::class.java.name, list[0].component!!.className)
        assertEquals(39.9087, list[0].getDoubleExtra(IntentUtils.EXTRA_END_POINT_LAT, 0.0), 1e-9)
        assertEquals(listOf(CustomAppsConstant.CONST_AMAP_PACKAGE_NAME, CustomAppsConstant.CONST_WAZE_PACKAGE_NAME),
            list.drop(1).map { it.component!!.packageName })
    }
}
