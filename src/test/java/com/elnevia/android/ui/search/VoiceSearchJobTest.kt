/*
 * Opens SearchActivity through the voice-search app shortcut with a zh dialect, and checks three
 * outcomes: a spoken address is listed, silence ends with no results, and a refused microphone
 * permission starts nothing. Before each test the expected address is reverse-geocoded from a
 * fixed point. Its dots are replaced by spaces and it is written to a temporary file. That file's
 * path goes in the vocon.transcript property as what the recogniser hears. idleUntil alternates
 * sleeps with main-looper idling so worker threads can post their results. After each test the
 * activity is torn down and the property cleared.
 */
package com.elnevia.android.ui.search

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.elnevia.android.R
import com.elnevia.android.ui.appshortcuts.ShortcutHelper
import com.elnevia.android.ui.main.OneChinaOutline
import com.elnevia.android.ui.voicesearch.W3wNuance
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.sdkwrapper.model.W3wSDKModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/** Voice search from its app shortcut: the recogniser hears the transcript and the list shows the address said. */
@RunWith(RobolectricTestRunner::class)
class VoiceSearchJobTest {
    /**
     * A fresh temporary folder for each test holds the transcript and is deleted afterwards.
     */
    @get:Rule val folder = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<SearchActivity>
    /**
     * Usable only after openShortcut() has set controller; reading it earlier throws because
     * controller is lateinit.
     */
    private val activity get() = controller.get()
    /**
     * Lazy, so the SDK is first asked in the Before method, after the dialect has been set.
     */
    private val words by lazy { W3wSdk.getInstance().reverseGeocode(39.9087, 116.3975, "zh")!! }

    @Before
    fun zhWithItsTranscript() {
        ShadowChoreographer.setPaused(true)
        W3wSDKModel.currentDialect = W3wSDKModel.currentConfig!!.dialects.first { it.id.startsWith("zh") }
        OneChinaOutline.settle()
        // Speech gives separate words, so an address a.b.c is written as "a b c" with a trailing
        // newline.
        val said = File(folder.root, "said.txt").apply { writeText(words.replace('.', ' ') + "\n") }
        System.setProperty("vocon.transcript", said.path)
    }

    @After
    fun close() {
        // Runs the lifecycle steps in order; every test must have called openShortcut, or the
        // lateinit controller throws here.
        controller.pause().stop().destroy()   // releases the recogniser
        // Clearing the property keeps one test's transcript from reaching the next.
        System.clearProperty("vocon.transcript")
    }

    private fun openShortcut() {
        val shortcuts = ShortcutHelper.getInstance(app)
        // The shortcut is added before lookup so first() can find it; its intent is what opens the
        // activity.
        shortcuts.addVoiceSearchShortcut()
        val voice = shortcuts.shortcuts.first { it.id == ShortcutHelper.ID_VOICE_SEARCH }.intent!!
        controller = Robolectric.buildActivity(SearchActivity::class.java, voice).setup()
    }

    /** Runs the main looper in steps, letting the recogniser's and the search task's threads work, until [done]. */
    private fun idleUntil(ms: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Measures and lays out the list so its rows exist as child views, then joins each row's
     * visible texts with spaces.
     */
    private fun rows(): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_search)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.visibility == View.VISIBLE && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theShortcutListensAndTheSpokenAddressIsSuggested() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openShortcut()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_search)!!
        // Waits up to 15 seconds for at least two adapter items; the check then reads the laid-out
        // rows, not the adapter.
        idleUntil(15000) { (list.adapter?.itemCount ?: 0) >= 2 }
        val shown = rows()
        assertTrue(shown.toString(), shown.any { it.contains(words) })
        // Once results are shown the microphone animation is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.microphone_animation_layout)!!.visibility)
    }

    @Test
    fun silenceEndsTheListeningAndSaysNothingWasFound() {
        // Without the property no transcript is given, so the recogniser hears silence.
        System.clearProperty("vocon.transcript")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openShortcut()
        val microphone = activity.findViewById<View>(R.id.microphone_animation_layout)!!
        // The listening animation must appear within a second and then vanish within 15 seconds.
        idleUntil(1000) { microphone.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, microphone.visibility)
        idleUntil(15000) { microphone.visibility != View.VISIBLE }
        assertEquals(View.INVISIBLE, microphone.visibility)
        // Ending in silence shows the no-results view and sets the short placeholder as the hint.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_no_results)!!.visibility)
        assertEquals(app.getString(R.string.search_bar_placeholder_short), activity.findViewById<TextView>(R.id.et_search)!!.hint)
    }

    @Test
    fun withRecordAudioRefusedTheExplanationShowsAndNothingListens() {
        // RECORD_AUDIO is not granted here, so the activity shows its explanation first.
        openShortcut()
        idleUntil(1000)
        val explanation = activity.findViewById<View>(R.id.voice_permission_root)!!
        assertEquals(View.VISIBLE, explanation.visibility)
        activity.findViewById<View>(R.id.btn_voice_setup_ok)!!.performClick()
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        // Robolectric only records the request, so the refusal is delivered by calling the result
        // callback directly.
        activity.onRequestPermissionsResult(0, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        idleUntil(3000)
        assertEquals(View.INVISIBLE, explanation.visibility)
        // After the refusal the recogniser never starts and the plain result list stays visible.
        assertFalse(W3wNuance.didStartRecogniser)
        assertNotEquals(View.VISIBLE, activity.findViewById<View>(R.id.microphone_animation_layout)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recycler_search)!!.visibility)
    }
}
