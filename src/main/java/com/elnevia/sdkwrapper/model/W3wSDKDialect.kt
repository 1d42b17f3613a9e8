/*
 * Describes one dialect, its voice and OCR flags, and a display name from LanguageFormatter.
 */
package com.elnevia.sdkwrapper.model

import com.elnevia.sdkwrapper.LanguageFormatter
import java.io.File

data class W3wSDKDialect (
  val id: String,
  val languageCode: String,
  val voiceCode: String?,
  val hasVoice: Boolean,
  val hasOcr: Boolean) {

  val displayName: String get() = LanguageFormatter.getDisplayName(id)

  fun isVoiceAvailable(): Boolean {
    // Voice counts only when hasVoice is set and a voiceCode entry exists under vocon-data in the
    // SDK data directory.
    return if (hasVoice) File(W3wSDKModel.w3wDataDir + "vocon-data/" + voiceCode).exists() else false
  }
}
