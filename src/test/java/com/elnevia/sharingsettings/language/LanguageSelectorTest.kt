/*
 * Drives LanguageSelector in its two modes, chosen by a boolean intent extra. In the startup flow,
 * back is refused and a pick sets the map language and finishes. In settings, a language with no
 * local packs is confirmed, downloaded with progress text and then made current. setUp rebuilds
 * the SDK and settings state through SettingsTestEnv.init and grants fine location. A pick lays
 * out the list and clicks the row whose name equals the dialect's display name.
 */
package com.elnevia.sharingsettings.language

import android.Manifest
import android.app.Application
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.elnevia.sdkwrapper.LanguageFormatter
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.SettingsTestEnv
import com.elnevia.sharingsettings.databinding.DownloadProgressBinding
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
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class LanguageSelectorTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        SettingsTestEnv.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun open(extra: String): LanguageSelector {
        val intent = Intent(app, LanguageSelector::class.java).putExtra(extra, true)
        // setup() takes the activity through create, start and resume, so its views and list exist
        // before a test touches them.
        return Robolectric.buildActivity(LanguageSelector::class.java, intent).setup().get()
    }

    private fun tapLanguage(activity: LanguageSelector, dialectId: String) {
        val list = activity.requireViewById<RecyclerView>(R.id.language_list)
        // A RecyclerView creates its rows only in a layout pass, so without measuring and laying
        // it out there would be no children to search.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val name = LanguageFormatter.getDisplayName(dialectId)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name)?.text.toString() == name }
            .performClick()
        // Runs what the click posted to the main looper, so the pick's effects are visible to the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startupFlow_pickingALanguageMakesItTheMapLanguage_andBackIsRefused() {
        val activity = open(LanguageSelector.EXTRA_IS_STARTUP_FLOW)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        tapLanguage(activity, "en")

        assertEquals("en", W3wSDKModel.currentDialect?.id)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settings_languageNotOnTheDevice_confirmsThenDownloadsItsPacksFromTheBucketWithProgress() {
        // German: in language_config.json but not in the asset; its packs come from the bucket shipped in stubs/
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000)

        val activity = open(LanguageSelector.EXTRA_IS_SETTINGS)
        tapLanguage(activity, "de")
        val info = activity.requireViewById<TextView>(R.id.tv_info)
        assertTrue(info.text.toString().contains(LanguageFormatter.getDisplayName("de")))

        activity.requireViewById<Button>(R.id.btn_positive).performClick()
        val progress = DataBindingUtil.getBinding<DownloadProgressBinding>(activity.requireViewById(R.id.download_progress))!!
        val shown = mutableListOf<String>()
        // After every main-looper task the pending bindings are run and the progress text is
        // recorded. This catches a passing "Downloading …MB" message before the download ends and
        // the dialect switches.
        SettingsTestEnv.idleUntil(onTask = {
            progress.executePendingBindings()
            shown += progress.text.text.toString()
        }) {
            W3wSDKModel.currentDialect?.id == "de"
        }

        assertTrue(shown.toString(), shown.any { it.startsWith("Downloading") && it.endsWith("MB") })
        assertTrue(W3wSdk.getInstance().getAvailableLanguages()!!.contains("de"))
        assertEquals("de", W3wSDKModel.currentDialect?.id)
        assertTrue(W3wSDKModel.currentDialect!!.isVoiceAvailable())
    }
}
