/*
 * Keeps the state of the SDK's language packs, dialect and config in one singleton and persists
 * each piece as Gson JSON in private SharedPreferences. `init` must run first: it opens the
 * preferences, unpacks the data directory, restores the saved config and dialect, then compares
 * the config in the language config file (or a saved temp config) with the saved one. That
 * comparison sorts packs into three in-memory lists: downloaded packs, critical packs that must be
 * downloaded again, and new features. Later calls such as `packDownloaded`, `clearCriticalUpdates`
 * and the query methods read and change those lists and write them back to preferences.
 */
package com.elnevia.sdkwrapper.model

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elnevia.sdkwrapper.ObjectAdapters
import com.elnevia.sdkwrapper.W3wData
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.sdkwrapper.containsDialectId
import com.elnevia.sdkwrapper.containsPack
import com.elnevia.sdkwrapper.containsPackId
import com.elnevia.sdkwrapper.containsPackWithId
import com.elnevia.sdkwrapper.findPackById
import com.elnevia.sdkwrapper.interfaces.DefaultsProvider
import com.elnevia.sdkwrapper.removePack
import java.io.File
import java.io.FileReader

private const val TAG: String = "W3wSDKModel"

object W3wSDKModel {

    const val LANGUAGE_CONFIG_FILE_NAME = "language_config.json"

    private const val PREF_KEY_DOWNLOADED_LANGUAGES = "PREF_KEY_DOWNLOADED_LANGUAGES"
    private const val PREF_KEY_CURRENT_CONFIG = "PREF_KEY_CURRENT_CONFIG"
    private const val PREF_KEY_TEMP_CONFIG = "PREF_KEY_TEMP_CONFIG"
    private const val PREF_KEY_CURRENT_DIALECT = "PREF_KEY_CURRENT_DIALECT"

    /**
     * The preferences file is named after the simple class name of `W3wSdk`.
     */
    private val APP_SHARED_PREFS: String = W3wSdk::class.java.simpleName
    /**
     * Assigned only in `init`, so any read or save before `init` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var sharedPrefs: SharedPreferences

    /**
     * `saveCurrentConfig` replaces this and also persists it, so assigning it directly does not
     * reach preferences.
     */
    var currentConfig: W3wSDKConfig? = null
    /**
     * Every assignment is written to preferences, and assigning null removes the stored dialect.
     */
    var currentDialect: W3wSDKDialect? = null
        set(value) {
            field = value
            saveCurrentDialect(value)
        }

    /**
     * Mirrors the list stored under `PREF_KEY_DOWNLOADED_LANGUAGES`; it is loaded only when a
     * saved config already exists at `init`.
     */
    private val downloadedPacks: MutableList<W3wSDKPack> = mutableListOf()
    /**
     * Critical packs whose files were deleted because their md5 changed; while this list is
     * non-empty, `hasCriticalUpdates` is true.
     */
    private val requireDownloadPacks: MutableList<W3wSDKPack> = mutableListOf()
    private val newFeatures: MutableList<W3wSDKPack> = mutableListOf()

    lateinit var w3wDataDir: String

    /**
     * Order matters: preferences must exist before any read, the data directory before the config
     * file is parsed, and the saved config before parsing, because parsing branches on whether it
     * is null.
     */
    fun init(context: Context, defaultsProvider: DefaultsProvider) {
        sharedPrefs =
            context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
        w3wDataDir = W3wData.unzipW3wDataFiles(context)
            ?: throw RuntimeException("Unable to extract w3w data files")

        currentConfig = getSavedConfig()
        currentDialect = getSavedDialect()

        parseLanguageConfigFile()
        W3wSdk.getInstance().initW3wSdk(defaultsProvider)
    }

    /**
     * Falls back to the default SDK language only when no dialect was saved.
     */
    fun initWithCoreLanguage(context: Context, defaultsProvider: DefaultsProvider) {
        init(context, defaultsProvider)
        if (currentDialect == null) {
            currentDialect = getCoreDialect(defaultsProvider.getDefaultSdkLanguage())
        }
    }

    /**
     * Matches a core pack by language code, or else uses the first core pack's dialect. For
     * example, with core packs en→d1 and fr→d2, asking for "de" returns dialect d1. It throws
     * `NullPointerException` when there is no config or no matching dialect, and `get(0)` throws
     * when the core pack list is empty.
     */
    fun getCoreDialect(languageCode: String): W3wSDKDialect {
        val dialect = currentConfig?.corePacks?.firstOrNull { it.languageCode == languageCode }
        return currentConfig?.dialects?.firstOrNull {
            it.id == (dialect?.dialectId ?: run { currentConfig?.corePacks?.get(0)?.dialectId })
        }
            ?: throw NullPointerException()
    }

    private fun parseLanguageConfigFile() {
        val languageConfigFile = File(w3wDataDir, LANGUAGE_CONFIG_FILE_NAME)
        if (languageConfigFile.exists().not()) {
            throw RuntimeException("Cannot find $LANGUAGE_CONFIG_FILE_NAME")
        }

        val langConfigJson: LanguageConfig =
            FileReader(languageConfigFile).use { Gson().fromJson(it, LanguageConfig::class.java) }
        // A saved temp config takes precedence over the one built from the bundled file.
        val tempConfig = getTempConfig() ?: ObjectAdapters.createW3wSDKConfig(langConfigJson)
        // On the first run there is nothing to compare against, so the new config is simply
        // adopted and no pack lists are built.
        if (currentConfig == null) {
            log("current config null, save and return")

            saveCurrentConfig(tempConfig)
            return
        } else {
            populateDownloadedPacks()

            currentConfig!!.apply {
                (downloadedPacks + corePacks.filterNot {
                    tempConfig.corePacks.containsPackId(it.id)
                }).forEach { downloadedPack ->
                    val newPack = tempConfig.findPack(downloadedPack)

                    // A pack missing from the new config is dropped from both lists and from disk.
                    if (newPack == null) {
                        log("remove pack ${downloadedPack.id} from downloaded languages")
                        downloadedPacks.removePack(downloadedPack)
                        allPacks.removePack(downloadedPack)
                        deletePack(downloadedPack)
                    } else if (newPack.md5 != downloadedPack.md5) {
                        downloadedPack.downloadKey = newPack.downloadKey
                        downloadedPack.downloadPath = newPack.downloadPath
                        downloadedPack.needsUpdate = true
                        if (downloadedPack.isCritical) {
                            deletePack(downloadedPack)
                            requireDownloadPacks.add(downloadedPack)
                        }
                    }
                }
                saveDownloadedLanguages()
                // Packs still marked new in the current config stay listed as new features.
                newFeatures.addAll(allPacks.filter { it.isNew })

                (tempConfig.allPacks + tempConfig.corePacks).filter {
                    downloadedPacks.containsDialectId(it.dialectId) && !currentConfig!!.containsPackId(
                        it.id
                    )
                }.map {
                    it.isNew = true
                    newFeatures.add(it)
                }
            }
            // The new config replaces the current one, while the downloaded entries keep their old
            // md5 until `packDownloaded` runs.
            saveCurrentConfig(tempConfig)
        }

        log("init, require $requireDownloadPacks")
        log("init, downloaded ${downloadedPacks}")
        log("init, new $newFeatures")
    }

    fun reload() {
        W3wSdk.getInstance().createDeviceEngine()
    }

    fun packDownloaded(pack: W3wSDKPack) {
        log("pack downloaded $pack")
        pack.needsUpdate = false

        // Takes the md5 from the current config (its core packs included) so the stored pack matches
        // it and is not flagged again on the next init.
        if (downloadedPacks.containsPackId(pack.id)) {
            val md5 = currentConfig?.findPack(pack)?.md5 ?: pack.md5
            downloadedPacks.filter { it.id == pack.id }.forEach {
                it.md5 = md5
                it.needsUpdate = false
                log("md5 for pack ${it.id} ${it.dialectId} updated to $md5")
            }
        } else {
            // A pack id seen for the first time is stored as the given object.
            downloadedPacks.add(pack)
        }
        // Removal is by id, so every queued copy of the pack leaves the critical list.
        requireDownloadPacks.removeAll { it.id == pack.id }
        newFeatures.removePack(pack)
        saveDownloadedLanguages()
        // Clears the new flag in the config before it is saved.
        currentConfig?.allPacks?.findPackById(pack.id)?.isNew = false
        // Throws when no config exists, after the downloaded list has already been saved.
        saveCurrentConfig(currentConfig ?: throw NullPointerException())

        // Reloads the current dialect from the config, which also persists it through the setter.
        if (currentDialect?.id == pack.dialectId) {
            currentDialect = currentConfig?.dialects?.firstOrNull { it.id == pack.dialectId }
        }
    }

    fun hasCriticalUpdates(): Boolean = requireDownloadPacks.isNotEmpty()
    /**
     * Non-critical updates are reported only when no critical ones are pending.
     */
    fun hasNonCriticalUpdates(): Boolean {
        if (requireDownloadPacks.isNotEmpty()) return false

        return downloadedPacks.any { it.needsUpdate }
    }

    fun hasNewFeatures(): Boolean = newFeatures.isNotEmpty()

    fun getDownloadingPacksForDialect(dialectId: String): List<W3wSDKDownloadingPack> {
        val packsForUpdate = currentConfig?.allPacks?.filter {
            it.dialectId == dialectId &&
                    it.isDownloadable()
        } ?: emptyList()

        return packsForUpdate.map {
            // Packs already known to any of the three lists are flagged for update.
            if (requireDownloadPacks.containsPack(it)
                || newFeatures.containsPack(it)
                || downloadedPacks.containsPack(it)
            ) {
                it.needsUpdate = true
            }
            // A pack that is not matched by `containsPack` but shares an id with a downloaded pack
            // of a downloaded dialect inherits that pack's md5. It is added to the downloaded list
            // and persisted, so building this list changes saved state.
            if (!downloadedPacks.containsPack(it) && downloadedPacks.findPackById(it.id) != null && downloadedPacks.containsDialectId(
                    it.dialectId
                )
            ) {
                it.needsUpdate = true
                it.md5 = downloadedPacks.findPackById(it.id)!!.md5
                downloadedPacks.add(it)
                saveDownloadedLanguages()
                log("marked pack for update $it")
            }
            W3wSDKDownloadingPack(it, w3wDataDir)
        }
    }

    /**
     * Core packs never count as downloadable. A downloaded id counts only when it needs an update
     * or is a new feature, so a downloaded pack with `needsUpdate` false that is not new is
     * excluded.
     */
    private fun W3wSDKPack.isDownloadable(): Boolean = currentConfig?.corePacks?.containsPackWithId(
        this.id
    ) != true && !(downloadedPacks.firstOrNull { it.id == this.id }?.let {
        !it.needsUpdate && !newFeatures.containsPack(this)
    } ?: false)

    private fun deletePack(pack: W3wSDKPack) {
        // The download path is appended to the data directory as-is, with no separator added. A
        // failed delete is only logged.
        val dir = File(w3wDataDir + pack.downloadPath)
        val result = dir.deleteRecursively()
        log("deleted pack ${pack.id} $result ${dir.path}")
    }

    /**
     * Leaves the critical and new-feature lists unchanged.
     */
    fun removePackForNewFeatureTest(pack: W3wSDKPack) {
        deletePack(pack)
        currentConfig?.allPacks?.removePack(pack)
        downloadedPacks.removePack(pack)
        saveDownloadedLanguages()
    }

    private fun populateDownloadedPacks() {
        val savedPacks = getSavedDownloadedLanguages()
        log("get saved languages $savedPacks")
        if (savedPacks.isNotEmpty()) {
            // Appends to whatever the list already holds rather than replacing it.
            downloadedPacks.addAll(savedPacks)
        }
    }

    fun saveCurrentConfig(config: W3wSDKConfig) {
        log("save current config $config")
        currentConfig = config
        saveString(
            PREF_KEY_CURRENT_CONFIG, Gson().toJson(
                config, W3wSDKConfig::class.java
            )
        )
    }

    private fun saveCurrentDialect(dialect: W3wSDKDialect?) {
        saveString(
            PREF_KEY_CURRENT_DIALECT, dialect?.let {
                Gson().toJson(
                    it, W3wSDKDialect::class.java
                )
            }
        )
    }

    private fun getSavedConfig(): W3wSDKConfig? {
        val savedConfig = sharedPrefs.getString(PREF_KEY_CURRENT_CONFIG, null)
        return savedConfig?.let {
            Gson().fromJson(
                savedConfig, W3wSDKConfig::class.java
            )
        }
    }

    private fun getSavedDialect(): W3wSDKDialect? {
        val savedDialect = sharedPrefs.getString(PREF_KEY_CURRENT_DIALECT, null)
        return savedDialect?.let {
            Gson().fromJson(
                savedDialect, W3wSDKDialect::class.java
            )
        }
    }

    /**
     * Null removes the key; otherwise `parseLanguageConfigFile` prefers this config over the
     * bundled file on every `init`.
     */
    fun saveTempConfig(config: W3wSDKConfig?) {
        saveString(
            PREF_KEY_TEMP_CONFIG, config?.let {
                Gson().toJson(
                    it, W3wSDKConfig::class.java
                )
            }
        )
    }

    /**
     * Every downloaded pack sharing a dialect with a critical pending update is removed. For
     * example, with critical k (dialect d1) flagged and downloaded [k, m(d1), n(d2)], k and m are
     * deleted and n is kept.
     */
    fun clearCriticalUpdates() {
        val criticalUpdates = downloadedPacks.filter { it.needsUpdate && it.isCritical }
        val packs = downloadedPacks.filter { criticalUpdates.containsDialectId(it.dialectId) }
        packs.forEach { deletePack(it) }
        downloadedPacks.removeAll(packs)
        requireDownloadPacks.clear()

        currentConfig?.allPacks?.forEach {
            if (criticalUpdates.containsDialectId(it.dialectId)) {
                it.needsUpdate = false
            }
        }
        currentConfig?.let { saveCurrentConfig(it) }
        saveDownloadedLanguages()
    }

    private fun getTempConfig(): W3wSDKConfig? {
        val savedConfig = sharedPrefs.getString(PREF_KEY_TEMP_CONFIG, null)
        return savedConfig?.let {
            Gson().fromJson(
                savedConfig, W3wSDKConfig::class.java
            )
        }
    }

    private fun saveDownloadedLanguages() {
        // An empty list removes the key instead of storing an empty JSON array; reading it back
        // then yields an empty list.
        if (downloadedPacks.isNotEmpty()) {
            // The `TypeToken` keeps the generic element type so Gson serialises the elements as
            // `W3wSDKPack`.
            val type = object : TypeToken<List<W3wSDKPack>>() {}.type
            val savedPacks = Gson().toJson(downloadedPacks, type)
            log("save downloaded languages ${savedPacks}")
            saveString(PREF_KEY_DOWNLOADED_LANGUAGES, savedPacks)
        } else {
            log("save downloaded languages NULL")
            saveString(PREF_KEY_DOWNLOADED_LANGUAGES, null)
        }
    }

    private fun getSavedDownloadedLanguages(): List<W3wSDKPack> {
        val downloadedPacksString = sharedPrefs.getString(PREF_KEY_DOWNLOADED_LANGUAGES, null)
        val type = object : TypeToken<List<W3wSDKPack>>() {}.type
        return downloadedPacksString?.let { Gson().fromJson(downloadedPacksString, type) }
            ?: listOf()
    }

    /**
     * Null removes the key. `apply` writes to disk asynchronously, while the in-memory preferences
     * update immediately.
     */
    private fun saveString(prefKey: String, prefVal: String?) {
        with(sharedPrefs.edit()) {
            if (prefVal == null) {
                remove(prefKey)
            } else {
                putString(prefKey, prefVal)
            }
            apply()
        }
    }

    private fun log(msg: String) {
        Log.d(TAG, msg)
    }


    /**
     * Critical packs come first, then downloaded packs needing an update, with duplicates removed
     * by id. New features are appended without that check, so a new feature sharing an id with an
     * earlier entry appears twice.
     */
    fun getUpdatedPacks(): List<W3wSDKDownloadingPack> {
        val updatedPacks = mutableListOf<W3wSDKDownloadingPack>()
        requireDownloadPacks.forEach { pack ->
            if (updatedPacks.none { it.pack.id == pack.id }) {
                updatedPacks.add(W3wSDKDownloadingPack(pack, w3wDataDir))
            }
        }
        downloadedPacks.filter { it.needsUpdate }.forEach { pack ->
            if (updatedPacks.none { it.pack.id == pack.id }) {
                updatedPacks.add(W3wSDKDownloadingPack(pack, w3wDataDir))
            }
        }
        newFeatures.forEach { pack ->
            updatedPacks.add(W3wSDKDownloadingPack(pack, w3wDataDir))
        }

        return updatedPacks
    }

    /**
     * A dialect counts as downloaded when any downloaded pack carries its id.
     */
    fun getDownloadedDialects(): List<W3wSDKDialect> {
        return currentConfig?.dialects?.filter {
            downloadedPacks.containsDialectId(
                it.id
            )
        } ?: listOf()
    }
}
