/*
 * Reads a destination from intent extras and fills in defaults when extras are missing, instead of
 * failing.
 */
package com.elnevia.android.ui.customdirections

import android.content.Intent

class IntentParserImpl : IntentParser {
    override fun getDestinationPoint(intent: Intent): DestinationPoint {
        // Read the destination coordinates and three word address from the intent extras
        val lat = intent.getDoubleExtra(
                "EXTRA_END_POINT_LAT",
                0.0
        )
        val lng = intent.getDoubleExtra(
                "EXTRA_END_POINT_LNG",
                0.0
        )
        val threeWordAddress = intent.getStringExtra("EXTRA_THREE_WORD_ADDRESS")
        // Missing coordinates come back as 0.0 and a missing address as this fixed label, so the
        // result never holds null.
        val address = threeWordAddress ?: "Unnamed location"

        return DestinationPoint(lat, lng, address)
    }
}
