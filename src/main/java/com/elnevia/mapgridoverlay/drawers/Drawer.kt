/*
 * Contract for drawers whose update, reset and draw each take the current map snapshot.
 */
package com.elnevia.mapgridoverlay.drawers

import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.MapSnapshot

interface Drawer {
    fun update(mapSnapshot: MapSnapshot)
    fun reset(mapSnapshot: MapSnapshot)
    fun draw(middleBox: Box, mapSnapshot: MapSnapshot)
}
