package com.elnevia.sdkwrapper.model

/**
 * Wrapper class helper to deal with different type of SDKPack
 */
enum class W3wSDKPackType constructor(val suffix: String) {
    /**
     * Each suffix already carries its leading dot, unlike a bare extension.
     */
    WORDLIST(".wordlist"),
    VOICE(".voice"),
    OCR(".ocr")
}
