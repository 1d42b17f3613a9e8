package com.elnevia.mapgridoverlay.providers

import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.MapSnapshot

/**
 * box is nullable, so implementations must still return a drawable resource ID when no square is
 * given.
 */
interface LabelProvider {

    /**
     * Asks for a specific drawable resource to represent the label on the grid for this elnevia square
     *
     * @param box target elnevia square
     * @param mapSnapshot current map state
     *
     * @return Drawable resource ID
     */
    fun getResourceFor(box: Box?, mapSnapshot: MapSnapshot): Int
}
