/*
 * Gives read-only access to the current map snapshot and the visible-region snapshot.
 */
package com.elnevia.mapgridoverlay.providers

import com.elnevia.mapgridoverlay.data.MapSnapshot
import com.elnevia.mapgridoverlay.data.VisibleRegionSnapshot

interface SnapshotProvider {
    val mapSnapshot: MapSnapshot
    val regionSnapshot: VisibleRegionSnapshot
}
