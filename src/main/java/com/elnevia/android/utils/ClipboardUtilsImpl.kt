/*
 * Copies an address to the system clipboard. The injected ClipboardTextProvider first turns the
 * address into the text to copy. That text is then set as a plain-text clip labelled "Copied
 * Text", which replaces the current primary clip.
 */
package com.elnevia.android.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.elnevia.android.ui.map.ClipboardTextProvider

class ClipboardUtilsImpl(private val context: Context,
                         private val clipboardProvider: ClipboardTextProvider) : ClipboardUtils {


    /**
     * A null address is passed through to the provider unchanged, so the provider decides what
     * null produces.
     */
    override fun copyToClipboard(threeWordAddress: String?) {
        val clipboard: ClipboardManager  = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", getText(threeWordAddress))
        clipboard.setPrimaryClip(clip)
    }

    private fun getText(threeWordAddress: String?): String {
       return clipboardProvider.getClipboardText(threeWordAddress)
    }

}
