/*
 * Size bounds in sp for the address font search, and the sizes where each family switches to its
 * light weight.
 */
package com.elnevia.threewordaddressview

class FontSizeConstants {
    companion object {
        const val MAX_FONT_SIZE = 23f
        const val MAX_FONT_SIZE_NOTO = 21f

        const val MIN_FONT_SIZE_NOTO = 8f
        const val MIN_FONT_SIZE_HI = 10f
        const val MIN_FONT_SIZE_REGULAR = 10f

        /**
         * Compared against the sp size passed to getFont, with light at or above the value.
         */
        const val NOTO_LIGHT_FONT_THRESHOLD_VALUE = 14
        const val REGULAR_LIGHT_FONT_THRESHOLD_VALUE = 16
    }
}
