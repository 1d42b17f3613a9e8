/*
 * Voice search counts as available only when a current dialect is set and that dialect reports
 * voice support. With no dialect, the answer is false.
 */
package com.elnevia.android.ui.voicesearch

import com.elnevia.sdkwrapper.model.W3wSDKModel

class VoiceSearchAvailabilityImpl: VoiceSearchAvailability {

    override fun isVoiceSearchAvailable(): Boolean {
       return selectedLanguageHasVoice()
    }

    private fun selectedLanguageHasVoice(): Boolean {
        return W3wSDKModel.currentDialect?.isVoiceAvailable() ?: false
    }

}
