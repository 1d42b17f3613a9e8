/*
 * Declares one mapping from a grid position to an integer location type.
 */
package com.elnevia.android.utils

import com.elnevia.mapgridoverlay.data.Position

interface LabelTransformer {

    fun getLocationType(location: Position): Int


}
