/*
 * Sets a view's layout direction from a language code: right-to-left only for exactly "ar",
 * left-to-right for every other value.
 */
package com.elnevia.mapsearch.utils

import android.support.v4.view.ViewCompat
import android.view.View

internal object LayoutDirectionHelper {
    fun setLayoutDirection(view: View, language: String) {
        if ("ar" == language) {
            ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_RTL)
        } else {
            ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_LTR)
        }
    }
}
