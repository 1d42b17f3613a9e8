/*
 * Hands callers a LocationHandler through a single getter method.
 */
package com.elnevia.android.ui.main

import com.elnevia.android.ui.map.handlers.LocationHandler

interface LocationHandlerProvider {
    fun getLocationHandler(): LocationHandler
}
