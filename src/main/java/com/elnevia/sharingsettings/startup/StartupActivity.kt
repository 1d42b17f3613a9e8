/*
 * Hosts the startup flow. It inflates the startup layout and wires a PackListDownloader, with
 * progress shown in the layout's download view, and a bottom sheet handler into a
 * StartupFlowViewModel. Two seconds after creation it asks the view model to check language
 * status. The activity implements both the bottom-sheet interactions and the retry callback and
 * forwards each to the view model; the update and retry-start actions subscribe to the LiveData
 * from downloadUpdatedPacks and feed every progress value back into handleDownloadProgress. The
 * network receiver is registered in onStart and removed in onStop, and back presses go to the view
 * model first.
 */
package com.elnevia.sharingsettings.startup

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import com.elnevia.sdkwrapper.model.W3wSDKPack
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.SettingsModule
import com.elnevia.sharingsettings.databinding.ActivityStartupBinding
import com.elnevia.sharingsettings.download.DownloadManager
import com.elnevia.sharingsettings.download.DownloadProgress
import com.elnevia.sharingsettings.download.DownloadProgressHandler
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.download.RetryDownloadCallback
import com.elnevia.sharingsettings.util.ActivityStarterImpl
import com.elnevia.sharingsettings.util.SystemConfigurationProviderImpl
import com.fenrera.resources.base.BaseActivity

/**
 * Delay in milliseconds, as passed to Handler.postDelayed, before the language check runs.
 */
private const val TIMEOUT = 2000L

class StartupActivity : BaseActivity(),
    StartupBottomSheetInteractions,
    RetryDownloadCallback {

    /**
     * Assigned in onCreate, which runs before onStart, so the lifecycle and callback methods below
     * can use it.
     */
    private lateinit var viewModel: StartupFlowViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityStartupBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_startup
        )

        // The progress handler drives the binding's downloadProgress view, so the layout must
        // include it.
        val downloadManager = DownloadManager(this)
        val downloader = PackListDownloader(
            downloadManager,
            DownloadProgressHandler(
                binding.downloadProgress,
                this
            )
        )

        viewModel = StartupFlowViewModelFactory(
            application,
            StartupBottomSheetHandler(
                this,
                binding.bottomContentStartup
            ),
            ActivityStarterImpl(this),
            SettingsModule.getInstance().languageSelectedCallback,
            downloader,
            SystemConfigurationProviderImpl(this)
        ).create(StartupFlowViewModel::class.java)

        // A no-argument Handler created in onCreate uses the main thread's looper, so
        // checkLanguagesStatus runs on the UI thread once TIMEOUT has passed.
        Handler().postDelayed(
            {
                viewModel.checkLanguagesStatus()
            },
            TIMEOUT
        )
    }

    override fun onStart() {
        super.onStart()
        viewModel.registerNetworkReceiver()
    }

    override fun onStop() {
        super.onStop()
        viewModel.unregisterNetworkReceiver()
    }

    override fun updateLanguages() {
        observeDownloadProgress(viewModel.downloadUpdatedPacks())
    }

    override fun updateNewFeatures() {
        observeDownloadProgress(viewModel.downloadUpdatedPacks())
    }

    override fun revertToDefaultLanguage() {
        viewModel.revertToDefaultLanguage()
    }

    override fun ignoreUpdate() {
        viewModel.ignoreUpdate()
    }

    override fun cancelDownload() {
        viewModel.cancelDownload()
    }

    override fun cancelOngoingDownload() {
        viewModel.cancelOngoingDownload()
    }

    override fun retryStartDownload() {
        observeDownloadProgress(viewModel.downloadUpdatedPacks())
    }

    override fun retryFailedDownload() {
        viewModel.retryFailedDownload()
    }

    /**
     * A null LiveData from the view model adds no observer. Otherwise observation is tied to this
     * activity's lifecycle, so progress values are delivered only while it is started.
     */
    private fun observeDownloadProgress(
        progressLiveData: LiveData<DownloadProgress<W3wSDKPack>>?
    ) {
        progressLiveData?.observe(
            this,
            Observer {
                viewModel.handleDownloadProgress(it)
            }
        )
    }

    override fun onBackPressed() {
        // handleBackPress returns true when the view model has consumed the press; only false
        // falls through to the default back behaviour.
        if (!viewModel.handleBackPress()) {
            super.onBackPressed()
        }
    }
}
