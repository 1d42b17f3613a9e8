/*
 * Picks a font size in sp for a three-word address so that the text plus an image scaled to the
 * text height fits a width. get3waFontSize binary-searches between the theme's minimum and maximum
 * sizes. Each step asks the theme for a typeface at that size and sets it and the pixel size on
 * the caller's Paint, which is left holding the last tried values.
 */
package com.elnevia.threewordaddressview

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import kotlin.math.abs

class AddressTextUtils {
    companion object {
        /**
         * computeUsedSpace reserves an image width of 40/33 times the height of "lj" in the
         * current paint.
         */
        const val IMAGE_DEFAULT_WIDTH = 40f
        const val IMAGE_DEFAULT_HEIGHT = 33f
        const val SCALING_FONT_ACCEPTED_DELTA = 1f
        /**
         * The search stops once middle is within this many sp of end.
         */
        const val BINARY_SEARCH_ACCEPTED_DELTA = .05f
    }

    fun get3waFontSize(
            context: Context,
            address: String,
            maxWidth: Float,
            theme: AddressTheme,
            paint: Paint
            ) = find3waFontSize(context, address, paint, theme, maxWidth, theme.minFontSize, theme.maxFontSize)

    // Binary search for the largest font size whose rendered address fits into maxWidth
    private fun find3waFontSize(
            context: Context,
            address: String,
            paint: Paint,
            theme: AddressTheme,
            maxWidth: Float,
            start: Float,
            end: Float
    ): Float {
        val middle = (end + start) / 2
        paint.typeface = theme.getFont(context, address, middle)
        // Converts the sp size to pixels and adds one pixel, so the measured width errs on the
        // large side.
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, middle, context.resources.displayMetrics) + SCALING_FONT_ACCEPTED_DELTA

        // Example: bounds 10 and 23 give middle 16.5; if it fits, the next range is 16.5 to 23,
        // otherwise 10 to 16.5.
        return if (computeUsedSpace(address, paint) <= maxWidth) {
            when {
                abs(end - middle) < BINARY_SEARCH_ACCEPTED_DELTA -> middle
                else -> find3waFontSize(context, address, paint, theme, maxWidth, middle, end)
            }
        } else {
            when {
                // If the last step still overflows, the result is just below that middle, which
                // can fall slightly below the starting minimum when no size fits.
                abs(end - middle) < BINARY_SEARCH_ACCEPTED_DELTA -> middle - BINARY_SEARCH_ACCEPTED_DELTA
                else -> find3waFontSize(context, address, paint, theme, maxWidth, start, middle)
            }
        }
    }

    private fun computeUsedSpace(address: String, paint: Paint): Float {
        return SCALING_FONT_ACCEPTED_DELTA + paint.measureText(address) + getImageWidthForFont(paint)
    }

    private fun getImageWidthForFont(paint: Paint) =
            IMAGE_DEFAULT_WIDTH * Rect().run {
                // "lj" spans ascender and descender, so the bounds give the full text height in
                // pixels.
                paint.getTextBounds("lj", 0, 2, this)
                height()
            }.toFloat() / IMAGE_DEFAULT_HEIGHT
}
