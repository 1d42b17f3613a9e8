/*
 * Declares a source of pin view holders keyed by integer label.
 */
package com.elnevia.android.utils

import com.elnevia.pinhandler.PinViewHolder

interface PinImageProvider {
    fun getSavedMarkersViewHolders(labels: List<Int>): HashMap<Int, PinViewHolder>
}
