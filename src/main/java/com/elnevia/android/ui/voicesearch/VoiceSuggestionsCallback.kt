/*
 * Declares one callback that receives the voice suggestions as a single String.
 */
package com.elnevia.android.ui.voicesearch

interface VoiceSuggestionsCallback {

    fun onVoiceSuggestionsRetrieved(results: String)

}
