/*
 * Opens directions through the system activity picker: it wraps the directions intent from
 * IntentUtils in a PICK_ACTIVITY intent with a title and starts it for a result under
 * DIRECTIONS_REQUEST_CODE. A SecurityException from starting the picker is shown as a short
 * unknown-error toast instead of propagating.
 */
package com.elnevia.android.ui.map.handlers

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import com.elnevia.android.R
import com.elnevia.android.utils.IntentUtils
import com.elnevia.mapconnector.model.LatLngLocation

open class DirectionsHandlerImpl : DirectionsHandler {

    override fun getDirections(
        activity: Activity,
        startPoint: LatLngLocation?,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ) {
        val directionsIntent = IntentUtils().getDirectionsIntent(endPoint, startPoint, threeWordAddress)
        // PICK_ACTIVITY returns the chosen activity to the caller's activity result rather than
        // launching it.
        val intent = Intent("android.intent.action.PICK_ACTIVITY")

        intent.putExtra(
            Intent.EXTRA_TITLE,
            activity.getString(R.string.map_inspector_directions_view_title)
        )
        intent.putExtra(Intent.EXTRA_INTENT, directionsIntent)
        try {
            activity.startActivityForResult(intent, AppPickerRequestCodes.DIRECTIONS_REQUEST_CODE)
        } catch (ex: SecurityException) {
            Toast.makeText(
                activity,
                activity.getString(R.string.api_error_unknown),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
