/*
 * Contract for pulling a destination point out of an incoming intent.
 */
package com.elnevia.android.ui.customdirections

import android.content.Intent

interface IntentParser {
    fun getDestinationPoint(intent: Intent): DestinationPoint
}
