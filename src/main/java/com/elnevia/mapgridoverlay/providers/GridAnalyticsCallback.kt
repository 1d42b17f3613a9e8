package com.elnevia.mapgridoverlay.providers

/**
 * Signals only that grid lines were drawn; the call carries no data.
 */
interface GridAnalyticsCallback {
    /**
     * the grid lines have been updated or created
     */
    fun onGridDrawn()
}
