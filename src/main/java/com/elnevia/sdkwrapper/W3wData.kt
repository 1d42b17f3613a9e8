/*
 * Extracts the bundled w3w-data.zip asset into the app's files directory once per asset content.
 * An MD5 of the asset is compared with the value stored in private shared preferences; extraction
 * runs only when they differ, and the new hash is saved afterwards.
 */
package com.elnevia.sdkwrapper

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object W3wData {
    private const val w3wSDKsharedPrefferencesName = "w3wSDKsharedPrefferencesName"
    private const val w3wSDKdataChecksum = "w3wSDKdataChecksum"
    private const val W3W_DATA_FILE = "w3w-data.zip"
    private val hexDigits = "0123456789abcdef".toCharArray()

    fun unzipW3wDataFiles(context: Context): String? {
        try {
            val rootPath = context.filesDir.absolutePath
            val iStream = context.assets.open(W3W_DATA_FILE)
            val prefs =
                context.getSharedPreferences(w3wSDKsharedPrefferencesName, Context.MODE_PRIVATE)

            val existingHash = prefs.getString(w3wSDKdataChecksum, "")
            // Hashing consumes this stream, which is why the asset is opened a second time below
            // for extraction.
            val newHash = iStream.use { md5(it) }

            log("unzip data, hash $newHash $existingHash")

            if (existingHash == newHash) {
                return "$rootPath/w3w-data/"
            }

            File("$rootPath/w3w-data/").let {
                // An existing data folder without language_config.json is wiped before extracting;
                // one that has it is overwritten entry by entry.
                if (it.exists() && !it.list()!!.contains("language_config.json")) {
                    val deleted = it.deleteRecursively()
                    log("deleted old dir? $deleted")
                }
            }

            val zipIStream = context.assets.open(W3W_DATA_FILE)
            val zipInputStream = ZipInputStream(zipIStream)
            try {
                var entry: ZipEntry? = zipInputStream.nextEntry

                while (entry != null) {

                    if (entry.isDirectory) {
                        entry = zipInputStream.nextEntry
                        continue
                    }

                    // Entries are written relative to filesDir, so the returned w3w-data path
                    // relies on the archive holding that folder.
                    val file = File(rootPath + File.separator + entry.toString())
                    val dir = File(file.parent)
                    dir.mkdirs()
                    val fout = FileOutputStream(file)

                    fout.use { it.write(zipInputStream.readBytes()) }

                    entry = zipInputStream.nextEntry
                }
                zipInputStream.closeEntry()
            } finally {
                zipInputStream.close()
            }

            // The hash is stored only after every entry is written, so an extraction cut off by an
            // IOException is repeated next time.
            val editor = prefs.edit()
            editor.putString(w3wSDKdataChecksum, newHash)
            editor.apply()
            return "$rootPath/w3w-data/"
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @Throws(IOException::class)
    fun md5(inputStream: InputStream): String {
        return try {
            val md: MessageDigest
            val bytes = inputStream.readBytes()
            md = MessageDigest.getInstance("MD5")
            md.update(bytes)
            val digest = md.digest()

            val sb = StringBuilder(2 * digest.size)
            for (b in digest) {
                // Masking with 0x0f undoes sign extension: byte 0xA3 is -93 as an Int, yet yields
                // a then 3, giving two lowercase hex digits per byte.
                sb.append(hexDigits[b.toInt() shr 4 and 0x0f])
                sb.append(hexDigits[b.toInt() and 0x0f])
            }
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun log(message: String) {
        Log.e("W3wSdk", message)
    }
}
