/*
 * isBetaFlavor is a computed property whose getter always returns false.
 */
package com.elnevia.android.utils

class BetaFlavorUtils {

    companion object {

        val isBetaFlavor: Boolean
            get() = false
    }

}
