/*
 * Shares a three-word address or the app link from an activity.
 */
package com.elnevia.android.ui.map.handlers

import android.app.Activity

interface ShareHandler {

  fun share(activity: Activity, sharingText: String, threeWordAddress: String)

  fun shareAppLink(activity: Activity, sharingText: String)
}
