/*
 * Fetches a language pack zip through S3 TransferUtility, unpacks it into the pack's folder and
 * reports each step as a DownloadProgress on a LiveData created per call. downloadMap keeps one
 * transfer id per download key, so a repeated call for the same key resumes that transfer instead
 * of starting another. When a transfer completes, the old destination folder is deleted and the
 * zip is extracted and then deleted. The map entry is dropped only after that completion handling,
 * so a failed transfer is resumed by the next call for its key.
 */
package com.elnevia.sharingsettings.download

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.elnevia.sdkwrapper.model.W3wSDKDownloadingPack
import com.elnevia.sdkwrapper.model.W3wSDKPack
import com.elnevia.sharingsettings.util.CrashlyticsLogger
import com.elnevia.sharingsettings.util.SystemConfigurationProviderImpl

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

class DownloadManager(val context: Context) {
    private val systemConfigurationProvider = SystemConfigurationProviderImpl(context)
    private val transferUtility: TransferUtility = createTransferUtility()
    /**
     * Maps download key to transfer id; entries are added at start and removed only in the
     * COMPLETED branch.
     */
    private val downloadMap = linkedMapOf<String, Int>()

    /**
     * Uses Cognito cached credentials in EU_WEST_2 and sets a default bucket, so download calls
     * pass only the object key.
     */
    private fun createTransferUtility(): TransferUtility {
        val provider = CognitoCachingCredentialsProvider(context,
            "IDENTITY_POOL_ID_PLACEHOLDER",
            Regions.EU_WEST_2)
        val s3Client = AmazonS3Client(provider)
        return TransferUtility.builder().context(context)
            .awsConfiguration(AWSMobileClient.getInstance().configuration)
            .s3Client(s3Client)
            .defaultBucket("example-downloads")
            .build()
    }

    fun download(downloadingPack: W3wSDKDownloadingPack): LiveData<DownloadProgress<W3wSDKPack>> {
        val pack = downloadingPack.pack
        val downloadKey = pack.downloadKey
        // Plain string join: "/data/" plus "en" gives "/data/en", so the separator must come from
        // one of the two parts.
        val destinationPath = downloadingPack.downloadPath + pack.downloadPath
        val data = MutableLiveData<DownloadProgress<W3wSDKPack>>()

        CrashlyticsLogger.logDownloadingLanguage(pack.languageCode)

        // The zip is named by its key inside the app's files directory, e.g. key "en.zip" gives
        // filesDir/en.zip.
        val zipFilePath = context.filesDir.absolutePath + "/" + downloadKey
        val zipFile = File(zipFilePath)
        val downloadId = downloadMap[downloadKey]
        var observer: TransferObserver = if (downloadId != null) {
            transferUtility.resume(downloadId)
        } else {
            transferUtility.download(
                downloadKey,
                zipFile
            ).also { downloadMap[downloadKey] = it.id }
        }

        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                // Only COMPLETED with the zip on disk leads to extraction; every other state is
                // ignored here.
                if (TransferState.COMPLETED == state && zipFile.exists()) {
                    try {
                        val destination = File(destinationPath)
                        // Clears earlier contents so files from an older pack do not stay mixed
                        // with the new ones.
                        if (destination.exists()) {
                            destination.deleteRecursively()
                        }
                        unzip(zipFile.absolutePath, destinationPath)
                        zipFile.delete()
                        data.value = DownloadProgress.success(observer.bytesTotal, pack)
                        CrashlyticsLogger.logDownloadSuccess(pack.languageCode)
                    } catch (e: IOException) {
                        data.value = DownloadProgress.error(DownloadError.UNKNOWN, observer.bytesTotal, pack)
                        CrashlyticsLogger.logDownloadError(pack.languageCode, e.toString())
                    }
                    // Runs after success and after failure, so the next call for this key starts a
                    // new transfer.
                    downloadMap.remove(downloadKey)
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                data.value =
                    DownloadProgress.loading(bytesCurrent, bytesTotal, pack)
            }

            override fun onError(id: Int, ex: Exception) {
                // The kind is taken from connectivity when the error arrives, not from the
                // exception.
                val errorType = if (!systemConfigurationProvider.isNetworkAvailable()) {
                    DownloadError.OFFLINE
                } else {
                    DownloadError.UNKNOWN
                }
                data.value = DownloadProgress.error(errorType, observer.bytesTotal, pack)
                CrashlyticsLogger.logDownloadError(pack.languageCode, ex.toString())
            }
        })
        return data
    }

    /**
     * Cancels every download of this TransferUtility; downloadMap is left as is, so a later call
     * for the same key goes through resume with the old id.
     */
    fun cancelDownloads() {
        transferUtility.cancelAllWithType(TransferType.DOWNLOAD)
    }

    @Throws(IOException::class)
    private fun unzip(zipFile: String, dest: String) {
        val input = ZipInputStream(FileInputStream(zipFile))
        try {
            // The trailing separator keeps the prefix check from accepting a sibling, e.g.
            // "/data/en2" when dest is "/data/en".
            val destDirPath = File(dest).canonicalPath + File.separator
            var zipEntry = input.nextEntry
            while (zipEntry != null) {
                // Directory entries are skipped; parent folders are created per file below.
                if (zipEntry.isDirectory) {
                    zipEntry = input.nextEntry
                    continue
                }
                // Built from the entry's toString, which returns its name.
                val newZipFile = File(dest + File.separator + zipEntry)
                // Compares canonical paths, so ".." segments are resolved before the prefix test.
                if (!newZipFile.canonicalPath.startsWith(destDirPath)) {
                    input.close()
                    throw IOException("Zip entry is outside of the target directory: " + zipEntry.name)
                }
                // mkdirs returns false if the folders already exist, so the logged flag only tells
                // whether new ones were made.
                val isDirsCreated = File(newZipFile.parent).mkdirs()
                CrashlyticsLogger.logExtractedFile(newZipFile.path + " " + isDirsCreated)
                val fileOutputStream = FileOutputStream(newZipFile)
                // readBytes stops at the end of the current entry, since ZipInputStream signals
                // end of stream per entry.
                fileOutputStream.use { it.write(input.readBytes()) }

                zipEntry = input.nextEntry
            }
        } finally {
            input.close()
        }
    }
}
