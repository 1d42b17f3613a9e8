/*
 * Drives SearchActivity, opened from the map at a fixed point in Beijing with a zh dialect
 * selected, by typing into its search box and reading back the rows the list lays out. type()
 * clears the box and sets the text, then alternates real sleeps with main-looper idling so the
 * search task can post its results. It then lays the list out at a fixed size so the rows exist as
 * child views. texts() flattens each row's visible text. The test checks coordinate and three-word
 * queries, then clicks a row and checks that the activity finishes with that square's address and
 * coordinates.
 */
package com.elnevia.android.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elnevia.android.R
import com.elnevia.android.W3WApplication
import com.elnevia.android.ui.main.OneChinaOutline
import com.elnevia.android.utils.IntentUtils
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.sdkwrapper.model.W3wSDKModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Text search from the map's search button: suggestions for what is typed; picking one returns its square. */
@RunWith(RobolectricTestRunner::class)
@Config(application = W3WApplication::class)
class TextSearchJobTest {
    private lateinit var activity: SearchActivity
    private val beijing = doubleArrayOf(39.9087, 116.3975)

    @Before
    fun open() {
        // Paused frame callbacks run only when the test advances the main looper's clock.
        ShadowChoreographer.setPaused(true)
        // Takes the first configured dialect whose id starts with zh; first() throws if there is
        // none, and !! throws if no config is loaded.
        W3wSDKModel.currentDialect = W3wSDKModel.currentConfig!!.dialects.first { it.id.startsWith("zh") }
        OneChinaOutline.settle()
        val fromMap = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("EXTRA_LATITUDE", beijing[0]).putExtra("EXTRA_LONGITUDE", beijing[1])
        // setup() takes the activity through create, start and resume, so the search box and list
        // exist before type() is called.
        activity = Robolectric.buildActivity(SearchActivity::class.java, fromMap).setup().get()
    }

    /** Types [text] and waits for the search task to hand its suggestions back; returns the rows' texts. */
    private fun type(text: String): List<String> {
        // Emptied first, so the list starts afresh instead of holding the last results.
        activity.findViewById<EditText>(R.id.et_search)!!.setText("")
        activity.findViewById<EditText>(R.id.et_search)!!.setText(text)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_search)!!
        // Waits at most five seconds of wall time and stops early once the adapter holds two or
        // more items; on timeout it returns whatever rows exist rather than failing.
        val end = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(50)
            // The sleep gives the search task's thread time to run, and the idle then delivers
            // what it posted to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        } while ((list.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < end)
        // Without a measure and layout pass the RecyclerView has no child views and childCount is
        // 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { row -> texts(list.getChildAt(row)).joinToString(" ") }
    }

    /**
     * Depth first: a hidden or empty TextView adds nothing, a ViewGroup adds its children's texts
     * in order, and any other view adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.visibility == View.VISIBLE && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun coordinatesAndThreeWordAddressesAreSuggestedAndPickingOneReturnsItsSquare() {
        val inChina = type("39.9087,116.3975")
        // The row texts go into the failure message, so a failure shows what was listed.
        assertTrue(inChina.toString(), inChina.size >= 2)
        val header = activity.getString(R.string.search_results_title)
        // For this point only the header row or blank rows may be shown, so the filtered list must
        // be empty.
        assertEquals(emptyList<String>(), type("51.5007,-0.1246").filter { it.isNotEmpty() && !it.contains(header) })

        // The exact address typed comes first, before a near match that lies closer to the phone.
        val exact = type("慢歌.干宝.晨桌")
        // Among the rows that mention the middle word, the first must begin with the full typed
        // address followed by a space.
        assertTrue(exact.toString(), exact.first { it.contains("干宝") }.startsWith("慢歌.干宝.晨桌 "))

        // The address of the start point in the map's language, which the next queries must bring
        // up.
        val words = W3wSdk.getInstance().reverseGeocode(beijing[0], beijing[1], W3wSdk.getInstance().getMapLanguage())!!
        // Space-separated with a trailing space is still that point, not text.
        val spaced = type("39.9087 116.3975 ")
        assertTrue(spaced.toString(), spaced.any { it.contains(words) })
        val rows = type("///$words")
        // The address with a /// prefix must still be suggested.
        assertTrue(rows.toString(), rows.any { it.contains(words) })
        val list = activity.findViewById<RecyclerView>(R.id.recycler_search)!!
        // Finds the laid-out row whose texts contain the address and clicks its search_item view.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.contains(words) } }
        row.findViewById<View>(R.id.search_item)!!.performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(words, result.resultIntent.getStringExtra(IntentUtils.EXTRA_3WA))
        val square = W3wSdk.getInstance().forwardGeocode(words)
        // The coordinates must match the forward-geocoded square to within 1e-9; the 0.0 defaults
        // make a missing extra fail.
        assertEquals(square.lat, result.resultIntent.getDoubleExtra(IntentUtils.EXTRA_SEARCH_LATITUDE, 0.0), 1e-9)
        assertEquals(square.lng, result.resultIntent.getDoubleExtra(IntentUtils.EXTRA_SEARCH_LONGITUDE, 0.0), 1e-9)
        assertTrue(activity.isFinishing)
    }
}
