/*
 * Shares through the platform's activity picker. Each method wraps the send intent from
 * IntentUtils in an ACTION_PICK_ACTIVITY intent titled with the share string and starts it for
 * result. The activity then receives the chosen target under a per-method request code.
 */
package com.elnevia.android.ui.map.handlers

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.elnevia.android.R
import com.elnevia.android.utils.IntentUtils

class ShareHandlerImpl : ShareHandler {

  override fun share(activity: Activity, sharingText: String, threeWordAddress: String) {
    val sendIntent = IntentUtils().getSendIntent(sharingText, threeWordAddress)
    val chooseIntent = Intent(Intent.ACTION_PICK_ACTIVITY)
    chooseIntent.putExtra(
      Intent.EXTRA_TITLE,
      activity.getString(R.string.map_inspector_share_with)
    )
    chooseIntent.putExtra(Intent.EXTRA_INTENT, sendIntent)

    // A SecurityException from starting the picker is shown as a short generic error toast instead
    // of propagating.
    try {
      activity.startActivityForResult(chooseIntent, AppPickerRequestCodes.SHARING_REQUEST_CODE)
    } catch (e: SecurityException) {
      Toast.makeText(activity, activity.getString(R.string.api_error_unknown), Toast.LENGTH_SHORT)
        .show()
    }
  }

  override fun shareAppLink(activity: Activity, sharingText: String) {
    val sendIntent = IntentUtils().getShareAppLinkIntent(sharingText)
    val chooseIntent = Intent(Intent.ACTION_PICK_ACTIVITY)
    chooseIntent.putExtra(
      Intent.EXTRA_TITLE,
      activity.getString(R.string.map_inspector_share_with)
    )
    chooseIntent.putExtra(Intent.EXTRA_INTENT, sendIntent)

    try {
      // Uses a different request code than share, so the activity can tell the two results apart.
      activity.startActivityForResult(chooseIntent, AppPickerRequestCodes.SHARE_APP_LINK_REQUEST_CODE)
    } catch (e: SecurityException) {
      Toast.makeText(activity, activity.getString(R.string.api_error_unknown), Toast.LENGTH_SHORT)
        .show()
    }
  }
}
