/*
 * Declares one check that callers use to decide whether to offer voice search.
 */
package com.elnevia.android.ui.voicesearch

interface VoiceSearchAvailability {

    fun isVoiceSearchAvailable(): Boolean

}
