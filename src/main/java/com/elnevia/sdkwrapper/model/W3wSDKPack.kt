package com.elnevia.sdkwrapper.model

/**
 * Wrapper class for any type of SDKPack
 */
data class W3wSDKPack(val id: String,
                      val dialectId: String,
                      val type: W3wSDKPackType,
                      var md5: String,
                      var downloadKey: String,
                      val languageCode: String,
                      var downloadPath: String,
                      val isCritical: Boolean,
                      var needsUpdate: Boolean,
                      var isNew: Boolean,
                      val size: Int)
