/*
 * Builds LanguageInvalidatorViewModel from the application, activity starter and language provider
 * given to the factory. create ignores modelClass and always returns that one view model type,
 * cast to T.
 */
package com.elnevia.sharingsettings.language.invalidate

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface
import com.elnevia.sharingsettings.interfaces.InvalidateUiModelProvider

class LanguageInvalidatorViewModelFactory(
    private val app: Application,
    private val activityStarter: ActivityStarterInterface,
    private val languageProvider: InvalidateUiModelProvider
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LanguageInvalidatorViewModel(
            app,
            activityStarter,
            languageProvider
        ) as T
    }
}
