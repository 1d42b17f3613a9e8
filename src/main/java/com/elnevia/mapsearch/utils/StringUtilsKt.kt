/*
 * String helpers: the length after trimming whitespace, and a scan for characters in three CJK
 * ideograph blocks.
 */
@file:JvmName("StringUtilsKt")

package com.elnevia.mapsearch.utils

/**
 * Trimmed length of a string
 */
internal fun String.trimmedLength() = this.trim().length

/**
 * Has any of the CJK characters
 */
internal fun String.hasCJKChars() : Boolean {
    // Checks each UTF-16 char on its own and returns at the first hit.
    for (index in 0 until length) {
        val ub = Character.UnicodeBlock.of(this[index])
        if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub
            || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == ub
            || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == ub) {
            return true
        }
    }
    return false
}
