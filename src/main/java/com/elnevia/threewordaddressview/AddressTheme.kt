/*
 * Chooses a typeface family and a font size range from a language code, then hands out a light or
 * regular weight according to size. The init block maps each code to NOTO or REGULAR with its
 * bounds. getFont can swap NOTO for REGULAR based on the address text, and each family switches to
 * its light weight at or above its own threshold size.
 */
package com.elnevia.threewordaddressview

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.res.ResourcesCompat

class AddressTheme(language: String) {

    private var selectedFont:Font

    var maxFontSize: Float
    var minFontSize: Float

    /**
     * Digits, hyphens and accented letters are not in this set, so addresses containing them keep
     * the selected font.
     */
    private val asciiSet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ."

    init {
        // Lower-cased first, so "AR" matches "ar". Every listed code gets NOTO with a maximum of
        // 21; bn and hi keep a minimum of 10, the others 8. Any other code, including an empty
        // one, gets REGULAR with 23 and 10.
        val (font,maxFontSize,minFontSize) = when(language.toLowerCase()){
            "ar"->Triple(Font.NOTO, FontSizeConstants.MAX_FONT_SIZE_NOTO, FontSizeConstants.MIN_FONT_SIZE_NOTO)
            "bn"->Triple(Font.NOTO, FontSizeConstants.MAX_FONT_SIZE_NOTO, FontSizeConstants.MIN_FONT_SIZE_REGULAR)
            "da"->Triple(Font.NOTO, FontSizeConstants.MAX_FONT_SIZE_NOTO, FontSizeConstants.MIN_FONT_SIZE_NOTO) // danish
            "el"->Triple(Font.NOTO, FontSizeConstants.MAX_FONT_SIZE_NOTO, FontSizeConstants.MIN_FONT_SIZE_NOTO) // greek
            "hi"->Triple(Font.NOTO, FontSizeConstants.MAX_FONT_SIZE_NOTO, FontSizeConstants.MIN_FONT_SIZE_HI)
            "mn","ko","ru","th","ja"->Triple(Font.NOTO, FontSizeConstants.MAX_FONT_SIZE_NOTO, FontSizeConstants.MIN_FONT_SIZE_NOTO)
            else->Triple(Font.REGULAR, FontSizeConstants.MAX_FONT_SIZE, FontSizeConstants.MIN_FONT_SIZE_REGULAR)
        }
        this.selectedFont = font
        this.maxFontSize = maxFontSize
        this.minFontSize = minFontSize

    }

    fun getFont(context: Context, threeWordAddress:String, size: Float) : Typeface? {
        // An address of ASCII letters and dots only, or an empty one, switches to REGULAR. This
        // applies to this call only.
        var font = selectedFont
        if(asciiSet.toList().containsAll(threeWordAddress.toList())){
            font = Font.REGULAR
        }
        return when(font) {
            Font.REGULAR -> getRegularFont(size, context)
            Font.NOTO -> getNotoFont(size, context)
        }
    }

    private fun getNotoFont(size: Float, context: Context): Typeface? {
        return when{
            // Example: size 14 or more gets the light weight, 13.9 gets the regular one.
            size >= FontSizeConstants.NOTO_LIGHT_FONT_THRESHOLD_VALUE -> ResourcesCompat.getFont(context, R.font.notosanslight)
            else -> ResourcesCompat.getFont(context, R.font.notosansregular)
        }
    }

    private fun getRegularFont(size: Float, context: Context): Typeface? {
        return when{
            // The threshold here is 16, so for example size 15 gets the regular weight.
            size >= FontSizeConstants.REGULAR_LIGHT_FONT_THRESHOLD_VALUE -> ResourcesCompat.getFont(context, R.font.sourcesansprolight)
            else -> ResourcesCompat.getFont(context, R.font.sourcesansproregular)
        }
    }
}
