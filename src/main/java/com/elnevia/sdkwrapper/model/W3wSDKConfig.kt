/*
 * Describes a bucket's dialects, core and full pack lists and download URLs, with lookups that
 * check both pack lists.
 */
package com.elnevia.sdkwrapper.model

import com.elnevia.sdkwrapper.containsPackId
import com.elnevia.sdkwrapper.findPack

data class W3wSDKConfig (
  val bucketName: String,
  var version: String,
  val dialects: List<W3wSDKDialect>,
  val corePacks: List<W3wSDKPack>,
  val allPacks: List<W3wSDKPack>,
  val wordlistDownloadUrl: String,
  val voiceDownloadUrl: String,
  val ocrDownloadUrl: String
) {
  fun findPack(pack: W3wSDKPack): W3wSDKPack? {
    // allPacks is searched first, so a pack in both lists resolves to its allPacks entry.
    return allPacks.findPack(pack) ?: corePacks.findPack(pack)
  }

  fun containsDialectId(dialectId: String): Boolean {
    // Matches exact ids only and returns false when dialects is empty.
    return dialects.firstOrNull { it.id == dialectId } != null
  }

  fun containsPackId(packId: String): Boolean {
    return allPacks.containsPackId(packId) || corePacks.containsPackId(packId)
  }
}
