package com.elnevia.sdkwrapper

import java.util.Locale
import java.util.regex.Pattern

object WordsUtils {
    private var W3W_TEMPLATE = "%s.%s.%s"
    /**
     * An optional "///" prefix is allowed. The first two words need at least two letters each, and
     * a letter may carry combining marks. The last word needs one or more letters. Separators are
     * "." or "・".
     */
    private val W3W_PATTERN = Pattern.compile(
        "^(\\/\\/\\/)?(?:\\p{L}\\p{M}*){2,}[・.](?:\\p{L}\\p{M}*){2,}[・.](?:\\p{L}\\p{M}*)+$",
        Pattern.CASE_INSENSITIVE
    )

    fun checkElneVia(s: String, performFilter: Boolean): Boolean {
        val address = if (performFilter) filterElneVia(s) else s
        return W3W_PATTERN.matcher(address).matches()
    }

    fun filterElneVia(s: String): String {
        var address = s
        // All ASCII spaces are dropped first, including ones inside the address. The loop below
        // then only trims other characters at or below ' ', such as tabs and newlines.
        address = address.replace(" ", "")
        // Trim leading and trailing whitespace and control characters
        var firstWord = false
        var start = 0
        var end = address.length - 1
        while (start <= end) {
            val first = if (firstWord) end else start
            val c = address[first].toInt()
            if (!firstWord) {
                if (c > ' '.toInt()) {
                    firstWord = true
                } else {
                    start++
                }
            } else {
                if (c > ' '.toInt()) {
                    break
                }
                end--
            }
        }
        // For empty or all-control input, start passes end, so this returns an empty string rather
        // than throwing.
        return address.subSequence(start, end + 1).toString()
    }

    /**
     * Merges 3 words in order into one string with the standard w3w pattern.
     *
     * @param w3wArray containing 3 words ordered correctly
     * @throws [IllegalArgumentException] if argument is not valid (contains more or less than 3 words)
     */
    @Throws(IllegalArgumentException::class)
    fun convertThreeWordsArrayToString(w3wArray: Array<String>): String {
        // Only the count is checked. The words themselves are not validated against W3W_PATTERN.
        require(w3wArray.size == 3) { "Invalid 3 words array" }
        return String.format(
            Locale.ENGLISH,
            W3W_TEMPLATE,
            w3wArray[0],
            w3wArray[1],
            w3wArray[2]
        )
    }
}
