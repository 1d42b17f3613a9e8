package com.elnevia.sharingsettings.download

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import com.elnevia.sdkwrapper.model.W3wSDKDownloadingPack
import com.elnevia.sdkwrapper.model.W3wSDKPack

/**
 * Downloads a list of packs one after another through [DownloadManager] and shows the progress of the whole list in
 * the download progress view. The returned LiveData carries, per pack, LOADING with the bytes summed over the list,
 * SUCCESS when that pack is unzipped, and ERROR, after which [retryFailedDownload] resumes the failed pack.
 */
class PackListDownloader(
    private val downloadManager: DownloadManager,
    private val progressHandler: DownloadProgressHandler
) {
    private var packs: List<W3wSDKDownloadingPack> = emptyList()
    private var index = 0
    private var progressComputer = ProgressComputer(0)
    // Per pack: its size from the config until its transfer reports the real size
    private var packTotals = LongArray(0)
    private var result: MediatorLiveData<DownloadProgress<W3wSDKPack>>? = null
    private var source: LiveData<DownloadProgress<W3wSDKPack>>? = null

    val isDownloading: Boolean
        get() = result != null && index < packs.size

    val totalSize: Long
        get() = packs.fold(0L) { sum, it -> sum + it.pack.size }

    fun download(packList: List<W3wSDKDownloadingPack>): LiveData<DownloadProgress<W3wSDKPack>> {
        stopObserving()
        packs = packList
        index = 0
        packTotals = LongArray(packList.size) { packList[it].pack.size.toLong() }
        progressComputer = ProgressComputer(packTotals.sum())
        val data = MediatorLiveData<DownloadProgress<W3wSDKPack>>()
        result = data
        progressHandler.show(0)
        downloadNext()
        return data
    }

    /**
     * Starts the current pack again; DownloadManager resumes a transfer it still holds for that key.
     */
    fun retryFailedDownload() {
        if (isDownloading) downloadNext()
    }

    fun cancelDownloads() {
        downloadManager.cancelDownloads()
        stopObserving()
        result = null
        packs = emptyList()
        progressHandler.hide()
    }

    /**
     * Shows one progress value of the list in the progress view: bytes so far, done, or the error with retry.
     */
    fun showProgress(progress: DownloadProgress<W3wSDKPack>) {
        when (progress.status) {
            Status.LOADING -> progressHandler.updateDownloadProgress(progress.bytesDownloaded, progress.bytesTotal)
            Status.SUCCESS -> if (!isDownloading) progressHandler.downloadFinished()
            Status.ERROR -> progressHandler.downloadError(progress.error ?: DownloadError.UNKNOWN)
        }
    }

    fun dismissDownloadProgress(delay: Long) {
        progressHandler.hide(delay)
    }

    private fun downloadNext() {
        val data = result ?: return
        source?.let { data.removeSource(it) }
        if (index >= packs.size) return
        val next = downloadManager.download(packs[index])
        source = next
        data.addSource(next) { progress -> progress?.let { onPackProgress(data, it) } }
    }

    private fun onPackProgress(data: MediatorLiveData<DownloadProgress<W3wSDKPack>>, progress: DownloadProgress<W3wSDKPack>) {
        when (progress.status) {
            Status.LOADING -> {
                if (progress.bytesTotal > 0) packTotals[index] = progress.bytesTotal
                progressComputer.addProgress(progress.bytesDownloaded, index)
                data.value = DownloadProgress.loading(progressComputer.bytesDownloaded, packTotals.sum(), progress.data)
            }
            Status.SUCCESS -> {
                progressComputer.addProgress(packTotals[index], index)
                index++
                data.value = progress
                downloadNext()
            }
            Status.ERROR -> data.value = progress
        }
    }

    private fun stopObserving() {
        val data = result
        val current = source
        if (data != null && current != null) data.removeSource(current)
        source = null
    }
}
