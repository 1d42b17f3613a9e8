/*
 * Creates W3wDataSelectorViewModel from the given application, activity starter and persister
 * whatever class is requested, so this factory is only fit for that view model.
 */
package com.elnevia.sharingsettings.dataselector

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.elnevia.sdkwrapper.W3wDataPersister
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface

class W3wDataSelectorViewModelFactory(
    private val app: Application,
    private val activityStarter: ActivityStarterInterface,
    private val w3wDataPersister: W3wDataPersister
    ) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return W3wDataSelectorViewModel(app, activityStarter, w3wDataPersister) as T
    }
}
