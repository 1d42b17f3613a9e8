/*
 * Contract for a widget that shows a three-word address with a logo, language, visibility and text
 * color.
 */
package com.elnevia.threewordaddressview

import android.support.annotation.ColorInt

interface ThreeWordAddressView {
    fun setAddress(threeWordAddress: String)

    fun setAddressLanguage(language: String)

    fun setImageResource(imageResource: Int)

    fun setAddressVisibility(visibility: Int)

    fun getCurrentAddress(): String

    fun setTextColor(@ColorInt color: Int)
}
