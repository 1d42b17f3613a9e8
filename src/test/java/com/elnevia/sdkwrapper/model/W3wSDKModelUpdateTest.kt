/*
 * Checks how W3wSDKModel treats a downloaded pack whose md5 differs from language_config.json. A
 * word list counts as a critical update and its file is deleted, while a voice pack counts as a
 * non-critical update and its file stays. SettingsTestEnv.restartWithChangedPack stores the pack
 * under another md5 and runs W3wSDKModel.init again, which is the start these tests inspect.
 * tearDown clears pending critical updates because W3wSDKModel is one object shared by every test.
 */
package com.elnevia.sdkwrapper.model

import android.app.Application
import com.elnevia.sharingsettings.SettingsTestEnv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What a start finds when language_config.json names a downloaded pack with another md5. */
@RunWith(RobolectricTestRunner::class)
class W3wSDKModelUpdateTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        SettingsTestEnv.init(app)
    }

    @After
    fun tearDown() {
        W3wSDKModel.clearCriticalUpdates()
    }

    @Test
    fun md5ChangeOnACriticalPack_deletesItAndRequiresItsDownload_untilCleared() {
        // The pack comes from the config loaded in setUp and must already be on disk, so the
        // missing file asserted after the restart is the restart's doing.
        val words = W3wSDKModel.currentConfig!!.corePacks.first { it.id == "zh.wordlist" }
        assertTrue(SettingsTestEnv.packFile(words).exists())

        SettingsTestEnv.restartWithChangedPack(app, "zh.wordlist")

        assertTrue(W3wSDKModel.hasCriticalUpdates())
        assertFalse(W3wSDKModel.hasNonCriticalUpdates())
        assertFalse(SettingsTestEnv.packFile(words).exists())
        assertEquals(listOf("zh.wordlist"), W3wSDKModel.getUpdatedPacks().map { it.pack.id })

        W3wSDKModel.clearCriticalUpdates()

        assertFalse(W3wSDKModel.hasCriticalUpdates())
        assertTrue(W3wSDKModel.getUpdatedPacks().isEmpty())
    }

    @Test
    fun md5ChangeOnAVoicePack_isANonCriticalUpdate_thatADownloadClearsForGood() {
        val voice = W3wSDKModel.currentConfig!!.corePacks.first { it.dialectId == "zh" && it.type == W3wSDKPackType.VOICE }

        SettingsTestEnv.restartWithChangedPack(app, voice.id)

        assertFalse(W3wSDKModel.hasCriticalUpdates())
        assertTrue(W3wSDKModel.hasNonCriticalUpdates())
        assertTrue(SettingsTestEnv.packFile(voice).exists())

        // single() fails unless exactly one pack was reported as updated.
        W3wSDKModel.packDownloaded(W3wSDKModel.getUpdatedPacks().single().pack)
        assertFalse(W3wSDKModel.hasNonCriticalUpdates())

        // the next start finds the downloaded pack up to date
        W3wSDKModel.init(app, SettingsTestEnv.defaults)
        assertFalse(W3wSDKModel.hasNonCriticalUpdates())
    }
}
