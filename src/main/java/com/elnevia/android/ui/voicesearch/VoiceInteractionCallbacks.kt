package com.elnevia.android.ui.voicesearch

/**
 * Controls a voice search session; callbacks set here receive events until the matching remove is
 * called.
 */
interface VoiceInteractionCallbacks {

    /**
     * start voice search
     */
    fun startVoiceSearch()

    /**
     * @param mapLanguage String, language code
     * @param pcmFileName String, absolute pcm file name
     * prepare voice recognition with specific language and audio file
     */
    fun prepareRecogniser(mapLanguage: String, pcmFileName: String?)

    /**
     * cancel voice search
     */
    fun cancelVoiceSearch()

    /**
     * @param callbacks VoiceSearchCallbacks
     * set on voice search callbacks
     */
    fun setVoiceSearchCallbacks(callbacks: VoiceSearchCallbacks)

    /**
     * remove voice callbacks
     */
    fun removeVoiceSearchCallbacks()

    /**
     * @param signalUpdateListener
     * set on voice signal level update, db level
     */
    fun setSignalUpdateListener(signalUpdateListener: SignalUpdateListener)

    /**
     * remove on signal level update callback
     */
    fun removeSignalUpdateListener()

    /**
     * Suggestions arrive as one String, unlike the result list given to VoiceSearchCallbacks.
     */
    fun setVoiceSuggestionsCallback(callback: VoiceSuggestionsCallback)

}
