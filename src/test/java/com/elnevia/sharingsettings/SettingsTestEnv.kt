package com.elnevia.sharingsettings

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.elnevia.sdkwrapper.interfaces.DefaultsProvider
import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.sdkwrapper.model.W3wSDKPack
import com.elnevia.sharingsettings.interfaces.LanguageSelectedCallback
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * What the app does at start for these tests (W3WApplication: W3wSDKModel.init, SettingsModuleUtils), done again on
 * the test's application so every test starts from the asset's language packs and its own preferences.
 */
object SettingsTestEnv {
    val defaults = object : DefaultsProvider {
        override fun getDefaultSdkLanguage() = "zh"
        override fun getDefaultLatitude() = 39.9042f
        override fun getDefaultLongitude() = 116.4074f
    }

    fun init(app: Application) {
        W3wSDKModel.init(app, defaults)
        val module = SettingsModule.getInstance()
        module.defaultsProvider = defaults
        module.setUsingDefaultDialect(true)
        if (module.languageSelectedCallback == null) {
            // Without the app's application class (SettingsModuleUtils sets LanguageSelectedCallbackImpl), the part
            // of its callback the tests read: the picked dialect becomes the current one.
            module.setLanguageSelectedCallback(object : LanguageSelectedCallback {
                override fun onLanguageSelected(languageId: String) {
                    W3wSDKModel.currentDialect = W3wSDKModel.currentConfig?.dialects?.find { it.id == languageId }
                }
            })
        }
    }

    /** A later start that finds the downloaded [packId] under another md5 than language_config.json names. */
    fun restartWithChangedPack(app: Application, packId: String) {
        val pack = W3wSDKModel.currentConfig!!.let { it.corePacks + it.allPacks }.first { it.id == packId }
        app.getSharedPreferences("W3wSdk", Context.MODE_PRIVATE).edit()
            .putString("PREF_KEY_DOWNLOADED_LANGUAGES", Gson().toJson(listOf(pack.copy(md5 = "0000"))))
            .commit()
        W3wSDKModel.init(app, defaults)
    }

    fun setNetwork(app: Application, connected: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (!connected) shadowOf(cm).setActiveNetworkInfo(null)
    }

    /** Runs main-looper tasks until [done] holds, letting background transfers post their callbacks. */
    fun idleUntil(timeoutMs: Long = 5000, onTask: () -> Unit = {}, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(5) else {
                looper.runOneTask()
                onTask()
            }
        }
    }

    fun packFile(pack: W3wSDKPack) = File(W3wSDKModel.w3wDataDir + pack.downloadPath)
}
