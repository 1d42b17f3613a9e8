/*
 * Runs the language selection screen. It builds a view model that is wired to a language provider,
 * a pack downloader with on-screen progress, a bottom sheet handler and system helpers. Each UI
 * model the view model emits is drawn into the data-bound layout and the list adapter. List taps,
 * bottom sheet buttons, retry callbacks and back presses are all passed to the view model.
 * Location permission checks and requests are answered here on the view model's behalf.
 */
package com.elnevia.sharingsettings.language

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.databinding.LanguageSelectorBinding
import com.elnevia.sharingsettings.download.DownloadManager
import com.elnevia.sharingsettings.download.DownloadProgressHandler
import com.elnevia.sharingsettings.download.PackListDownloader
import com.elnevia.sharingsettings.download.RetryDownloadCallback
import com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks
import com.elnevia.sharingsettings.interfaces.LocationPermissionChecker
import com.elnevia.sharingsettings.model.LanguageUiModel
import com.elnevia.sharingsettings.util.ActivityStarterImpl
import com.elnevia.sharingsettings.util.SystemConfigurationProviderImpl
import com.fenrera.resources.base.BaseActivity

class LanguageSelector : BaseActivity(),
    LanguageItemCallbacks,
    LanguageSelectorBottomSheetInteractions,
    RetryDownloadCallback,
    LocationPermissionChecker {

    private lateinit var viewModel: LanguageSelectorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: LanguageSelectorBinding =
            DataBindingUtil.setContentView(this, R.layout.language_selector)

        // The activity itself is handed to several collaborators, so they can call back into the
        // methods below. The bottom sheet handler, for example, reaches it through
        // LanguageSelectorBottomSheetInteractions.
        viewModel = LanguageSelectorViewModelFactory(
            application,
            LanguageProviderImpl(),
            PackListDownloader(
                DownloadManager(this),
                DownloadProgressHandler(binding.downloadProgress, this)
            ),
            LanguageSelectorBottomSheetHandler(this, binding.bottomContentLanguage),
            SystemConfigurationProviderImpl(this),
            ActivityStarterImpl(this),
            this,
            intent
        ).create(LanguageSelectorViewModel::class.java)

        val adapter = LanguageNewAdapter(this)
        binding.languageList.adapter = adapter
        // Each emission replaces the adapter's list and rebinds the whole layout model. A null
        // model empties the list and binds null to the layout.
        viewModel.uiModelLiveData.observe(this@LanguageSelector, Observer { uiModel ->
            val languageList = uiModel?.languageList ?: emptyList()
            adapter.submitList(languageList)
            binding.model = uiModel
        })
    }

    override fun onResume() {
        super.onResume()
        viewModel.setLanguageActivityScreenName(this)
    }

    override fun onStart() {
        super.onStart()
        // This call is paired with onStop, so the receiver stays registered only while the
        // activity is started.
        viewModel.registerNetworkReceiver()
    }

    override fun onStop() {
        super.onStop()
        viewModel.unregisterNetworkReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every observer owned by this activity. That includes the UI model observer from
        // onCreate and any download observers added in performDownload.
        viewModel.uiModelLiveData.removeObservers(this)
    }

    override fun onLanguageSelected(language: LanguageUiModel) {
        viewModel.languageSelected(language)
    }

    override fun confirmDownload() {
        performDownload()
    }

    override fun cancelDownload() {
        viewModel.cancelDownload()
    }

    override fun cancelOngoingDownload() {
        viewModel.cancelOngoingDownload()
    }

    override fun retryStartDownload() {
        viewModel.retryDownload()
    }

    override fun retryFailedDownload() {
        viewModel.retryFailedDownload()
    }

    override fun restartApp() {
        viewModel.restartApp()
    }

    private fun performDownload() {
        // If downloadLanguage returns null, no observer is attached. Every call that returns a
        // LiveData adds another observer to it.
        viewModel.downloadLanguage()?.observe(this, Observer {
            viewModel.handleDownloadProgress(it)
        })
    }

    override fun onBackPressed() {
        // The view model sees the press first. The default back behaviour runs only when the view
        // model reports that it did not handle it.
        if (viewModel.didNotHandleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun isLocationPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSION_REQUEST_LOCATION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code that requestLocationPermission uses is passed on, and the grant
        // results are not forwarded.
        if (requestCode == PERMISSION_REQUEST_LOCATION) viewModel.onLocationPermissionResponse()
    }

    companion object {
        /**
         * These are intent extra keys. This class never reads them, but the launching intent goes
         * to the view-model factory in onCreate.
         */
        const val EXTRA_IS_SHARING_SETTINGS = "EXTRA_IS_SHARING_SETTINGS"
        const val EXTRA_IS_SETTINGS = "EXTRA_IS_SETTINGS"
        const val EXTRA_IS_STARTUP_FLOW = "EXTRA_IS_STARTUP_FLOW"
        const val PERMISSION_REQUEST_LOCATION = 10
    }
}
