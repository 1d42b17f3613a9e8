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
import com.elnevia.sdkwrapper.model.W3wSDKPack
import com.elnevia.sdkwrapper.model.W3wSDKPackType
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.SettingsTestEnv
import com.elnevia.sharingsettings.databinding.DownloadProgressBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class LanguageSelectorTest {
    @get:Rule
    val bucket = TemporaryFolder()
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        SettingsTestEnv.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() {
        System.clearProperty("s3.bucket.dir")
    }

    private fun open(extra: String): LanguageSelector {
        val intent = Intent(app, LanguageSelector::class.java).putExtra(extra, true)
        return Robolectric.buildActivity(LanguageSelector::class.java, intent).setup().get()
    }

    private fun tapLanguage(activity: LanguageSelector, dialectId: String) {
        val list = activity.requireViewById<RecyclerView>(R.id.language_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val name = LanguageFormatter.getDisplayName(dialectId)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name)?.text.toString() == name }
            .performClick()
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
    fun settings_languageNotOnTheDevice_confirmsThenDownloadsFromTheBucketWithProgress() {
        // A dialect of the bucket that the asset does not carry: its pack is the English pack under the code fr
        val config = W3wSDKModel.currentConfig!!
        val fr = config.dialects.first { it.id == "en" }.copy(id = "fr", languageCode = "fr", hasVoice = false)
        val packText = File(W3wSDKModel.w3wDataDir, "languages/en/pack.txt").readText()
            .replace("language en", "language fr") + "# padding\n".repeat(4000)
        val key = "wordlists/fr.zip"
        File(bucket.root, key).apply { parentFile!!.mkdirs() }.outputStream().use { out ->
            ZipOutputStream(out).use { zip ->
                zip.putNextEntry(ZipEntry("pack.txt"))
                zip.write(packText.toByteArray())
            }
        }
        val size = File(bucket.root, key).length().toInt()
        val pack = W3wSDKPack("fr.wordlist", "fr", W3wSDKPackType.WORDLIST, "1", key, "fr", "languages/fr",
            true, false, false, size)
        W3wSDKModel.saveCurrentConfig(config.copy(dialects = config.dialects + fr, allPacks = config.allPacks + pack))
        System.setProperty("s3.bucket.dir", bucket.root.path)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000)

        val activity = open(LanguageSelector.EXTRA_IS_SETTINGS)
        tapLanguage(activity, "fr")
        val info = activity.requireViewById<TextView>(R.id.tv_info)
        assertTrue(info.text.toString().contains(LanguageFormatter.getDisplayName("fr")))

        activity.requireViewById<Button>(R.id.btn_positive).performClick()
        val progress = DataBindingUtil.getBinding<DownloadProgressBinding>(activity.requireViewById(R.id.download_progress))!!
        val shown = mutableListOf<String>()
        SettingsTestEnv.idleUntil(onTask = {
            progress.executePendingBindings()
            shown += progress.text.text.toString()
        }) {
            W3wSDKModel.currentDialect?.id == "fr"
        }

        assertTrue(shown.toString(), shown.any { it.startsWith("Downloading") && it.endsWith("MB") })
        assertTrue(File(W3wSDKModel.w3wDataDir, "languages/fr/pack.txt").isFile)
        assertTrue(W3wSdk.getInstance().getAvailableLanguages()!!.contains("fr"))
        assertEquals("fr", W3wSDKModel.currentDialect?.id)
    }
}
