package com.elnevia.mapfactory.mapsdk

/**
 * Lets each map framework set itself up behind one call.
 */
interface MapSdkInitializer {
    /**
     * Initializes the map framework.
     */
    fun initializeMapFramework()
}
