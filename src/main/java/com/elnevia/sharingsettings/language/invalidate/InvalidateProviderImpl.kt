/*
 * Builds the starting language list for the invalidation screen from the SDK's downloaded
 * dialects. A dialect is left out while any of its packs is still downloading. For example,
 * dialects A and B, where B has one pack downloading, yield a list with only A.
 */
package com.elnevia.sharingsettings.language.invalidate

import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.sharingsettings.interfaces.InvalidateUiModelProvider
import com.elnevia.sharingsettings.model.InvalidateUiModel

class InvalidateProviderImpl : InvalidateUiModelProvider {
    override fun getMapLanguages(): List<InvalidateUiModel> {
        return createLanguagesList()
    }

    private fun createLanguagesList(): List<InvalidateUiModel> {
        val dialects = W3wSDKModel.getDownloadedDialects()
        // The insertion-ordered set keeps the SDK's dialect order and drops any model equal to one
        // already added.
        val filteredDialects: MutableSet<InvalidateUiModel> =
            java.util.LinkedHashSet<InvalidateUiModel>()
        for (dialect in dialects) {
            val downloadingPacks = W3wSDKModel.getDownloadingPacksForDialect(dialect.id)
            if (downloadingPacks.isEmpty()) {
                // Every entry is built with false as its third argument.
                filteredDialects.add(
                    InvalidateUiModel(
                        dialect.id, dialect.displayName, false
                    )
                )
            }
        }
        return filteredDialects.toList()
    }

}
