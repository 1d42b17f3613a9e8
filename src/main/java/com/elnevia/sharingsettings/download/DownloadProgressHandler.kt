/*
 * Drives the download progress panel by changing one ProgressUiModel and reassigning it to the
 * binding after each change, while BottomSlideAnimator slides the panel in and out. totalSizeMB
 * also serves as a started flag. It is 0 before the first progress update and is reset to 0 on
 * finish or error, so the next update runs the start setup again with a new total.
 */
package com.elnevia.sharingsettings.download

import android.content.res.Resources

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.databinding.DownloadProgressBinding
import com.elnevia.sharingsettings.util.BottomSlideAnimator
import com.elnevia.sharingsettings.util.Formatter
import com.elnevia.sharingsettings.util.SizeConverter

class DownloadProgressHandler(
    private val progressBinding: DownloadProgressBinding,
    retryDownloadCallback: RetryDownloadCallback
) {
    private var resources: Resources = progressBinding.root.resources
    private val model: ProgressUiModel = ProgressUiModel()
    private val bottomSlideAnimator: BottomSlideAnimator = BottomSlideAnimator(progressBinding.root)

    // Initialised once download started
    private var totalSizeMB = 0f

    init {
        progressBinding.model = model
        progressBinding.callback = retryDownloadCallback
    }

    fun updateDownloadProgress(downloaded: Long, bytesTotal: Long) {
        // If bytesTotal converts to 0 MB, this setup runs again on every update.
        if (totalSizeMB == 0f) {
            downloadStarted(bytesTotal)
        }
        model.text = Formatter.formatProgressMessage(downloaded, totalSizeMB, resources)
        model.hasRetryButton = false
        model.hasCancelButton = true
        // Reassigning the same instance makes the binding read the changed fields again; without
        // executePendingBindings the view catches up on a later frame.
        progressBinding.model = model
    }

    private fun downloadStarted(bytesTotal: Long) {
        model.icon = R.drawable.ic_download
        totalSizeMB = SizeConverter.bytesToMB(bytesTotal)
        model.hasRetryButton = false
        progressBinding.model = model
        // Applies the download icon at once, before the first progress text is set.
        progressBinding.executePendingBindings()
    }

    fun downloadFinished() {
        totalSizeMB = 0f
        model.icon = R.drawable.ic_tick
        model.text = resources.getString(R.string.select_language_complete)
        model.hasCancelButton = false
        progressBinding.model = model
    }

    /**
     * Every error kind shows the connection-lost text and offers both retry and cancel.
     */
    fun downloadError(error: DownloadError) {
        totalSizeMB = 0f
        model.icon = R.drawable.ic_offline
        model.text = resources.getString(R.string.select_language_connection_lost)
        model.hasRetryButton = true
        model.hasCancelButton = true
        progressBinding.model = model
    }

    fun show(delay: Long) {
        bottomSlideAnimator.show(delay)
    }

    fun hide() {
        bottomSlideAnimator.hide(0)
    }

    fun hide(delay: Long) {
        bottomSlideAnimator.hide(delay)
    }

    fun isVisible(): Boolean {
        return progressBinding.root.isShown
    }
}
