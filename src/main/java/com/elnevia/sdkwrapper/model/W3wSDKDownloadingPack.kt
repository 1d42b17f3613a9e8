package com.elnevia.sdkwrapper.model

/**
 * Wrapper class helper to deal with the SDK SDKPack when it is automatically downloading it
 */
data class W3wSDKDownloadingPack(val pack: W3wSDKPack, val downloadPath: String)
