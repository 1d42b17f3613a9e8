/*
 * Builds one LanguageUiModel per dialect in the current W3wSDKModel config, in config order, each
 * time getMapLanguages is called. A dialect that still has packs from
 * getDownloadingPacksForDialect counts as not downloaded.
 */
package com.elnevia.sharingsettings.language

import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.sharingsettings.interfaces.LanguageUiModelProvider
import com.elnevia.sharingsettings.model.DownloadStatus
import com.elnevia.sharingsettings.model.LanguageUiModel

class LanguageProviderImpl : LanguageUiModelProvider {

  override fun getMapLanguages(): List<LanguageUiModel> {
    return createLanguagesList()
  }

  private fun createLanguagesList(): List<LanguageUiModel> {
    // With no config loaded, the result is an empty list.
    val dialects = W3wSDKModel.currentConfig?.dialects ?: emptyList()
    val currentDialect = W3wSDKModel.currentDialect
    val list = mutableListOf<LanguageUiModel>()
    for (dialect in dialects) {
      val downloadingPacks = W3wSDKModel.getDownloadingPacksForDialect(dialect.id)
      // The second argument sums the sizes of the dialect's packs: packs of 10 and 25 give 35, and
      // no packs give 0. A row is selected only when its id matches the current dialect, so a null
      // current dialect selects none. A later argument is true if any of those packs needs an
      // update.
      list.add(LanguageUiModel(dialect.id,
          downloadingPacks.fold(
              0
          ) { sum, downloadingPackModel -> sum + downloadingPackModel.pack.size },
          dialect.displayName,
          if (downloadingPacks.isNotEmpty()) {
            DownloadStatus.NOT_DOWNLOADED
          } else {
            DownloadStatus.DOWNLOADED
          },
          currentDialect?.id == dialect.id,
          downloadingPacks.any { it.pack.needsUpdate },
          dialect.languageCode))
    }
    return list
  }
}
