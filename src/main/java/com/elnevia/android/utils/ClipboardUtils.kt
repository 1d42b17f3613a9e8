package com.elnevia.android.utils

/**
 * The address may be null; implementations decide what text that copies.
 */
interface ClipboardUtils {

    /**
     * @param threeWordAddress
     * copy [threeWordAddress] to clipboard
     */
    fun copyToClipboard(threeWordAddress: String?)
}
