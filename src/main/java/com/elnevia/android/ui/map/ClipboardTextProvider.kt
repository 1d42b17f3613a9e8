/*
 * Declares how a nullable three-word address becomes clipboard text.
 */
package com.elnevia.android.ui.map

interface ClipboardTextProvider {
    fun getClipboardText(threeWordAddress: String?): String
}
