/*
 * Declares what a voice search reports back: result lists, a suggested address with its language,
 * errors, a restart prompt, and enabling or disabling voice input.
 */
package com.elnevia.android.ui.voicesearch

import com.elnevia.sdkwrapper.model.SearchResult

interface VoiceSearchCallbacks {

    fun onVoiceResultsRetrieved(results: List<SearchResult>)

    fun onVoiceSearchSuggestion(address: String, language: String)

    fun error(errorMessage: String)

    fun displayRestart()

    fun enableVoiceInput()

    fun disableVoiceInput()
}
