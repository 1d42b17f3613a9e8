/*
 * Opens the system share chooser and reports which app the user picked to analytics. share and
 * shareAppLink build the content intent plus a broadcast intent whose action, kept in a companion
 * field, is the package name, class name and a suffix. displayShareDialog registers a fresh
 * instance as the only live receiver, tags the broadcast with its hash code and hands it to the
 * chooser as a one-shot PendingIntent. When an app is picked, onReceive unregisters that receiver,
 * checks the token and sends the event matching the action suffix.
 */
package com.elnevia.android.ui.map.handlers

import android.annotation.TargetApi
import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.elnevia.analyticsfactory.AnalyticsEventsFactory
import com.elnevia.android.R
import com.elnevia.android.utils.IntentUtils
import java.io.Serializable

/**
 * <p>BroadcastReceiver class that receives slight information about the user click on the user
 * chooser app when sharing a elnevia address or the app link. The information received is the
 * chosen component (the app the user clicks) that will perform the sharing.
 */
class ShareHandlerDefaultImpl : BroadcastReceiver(), ShareHandler {

  companion object {
    private var receiver: ShareHandlerDefaultImpl? = null
    private var receiveAction: String? = null
  }

  private val EXTRA_RECEIVER_TOKEN = "ShareHandlerDefaultImpl.EXTRA_RECEIVER_TOKEN"
  private val ACTION_SHARE_3WA = "_ACTION_SHARE_3WA"
  private val ACTION_SHARE_APP_LINK = "_ACTION_SHARE_APP_LINK"

  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  override fun share(activity: Activity, sharingText: String, threeWordAddress: String) {
    val sendIntent = IntentUtils().getSendIntent(sharingText, threeWordAddress)

    // receiveAction is rebuilt only when it is null or carries the other suffix; after
    // shareAppLink it ends in _ACTION_SHARE_APP_LINK, so share replaces it.
    val shareAction = isShare3WAAction(receiveAction)
    if (receiveAction == null || !shareAction) {
      // For example
      // "<package>/com.elnevia.android.ui.map.handlers.ShareHandlerDefaultImpl_ACTION_SHARE_3WA".
      receiveAction = activity.packageName + "/" + ShareHandlerDefaultImpl::class.java.name +
        ACTION_SHARE_3WA
    }

    val intent = Intent(receiveAction)
    intent.setPackage(activity.packageName)
    // we add the 3wa to the intent to retrieve it once user click on any app
    // the 3wa will be used for tracking purposes to analytics
    intent.putExtra("EXTRA_THREE_WORD_ADDRESS", threeWordAddress)
    displayShareDialog(activity, sendIntent, intent)
  }

  override fun shareAppLink(activity: Activity, sharingText: String) {
    val sendIntent = IntentUtils().getShareAppLinkIntent(sharingText)

    val appLinkAction = isShareAppLinkAction(receiveAction)
    if (receiveAction == null || !appLinkAction) {
      receiveAction = activity.packageName + "/" + ShareHandlerDefaultImpl::class.java.name +
        ACTION_SHARE_APP_LINK
    }

    val intent = Intent(receiveAction)
    intent.setPackage(activity.packageName)
    displayShareDialog(activity, sendIntent, intent)
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  private fun displayShareDialog(activity: Activity, sendIntent: Intent, receiverIntent: Intent) {
    val context = activity.applicationContext
    // At most one receiver stays registered: the previous one is dropped before a new instance is
    // registered on the application context, which onReceive also unregisters from.
    if (receiver != null) {
      context.unregisterReceiver(receiver)
    }
    receiver = ShareHandlerDefaultImpl()
    context.registerReceiver(receiver, IntentFilter(receiveAction))
    // The receiver's hash code is the token; onReceive reads it back with getIntExtra and ignores
    // a broadcast whose token differs.
    receiverIntent.putExtra(EXTRA_RECEIVER_TOKEN, receiver?.hashCode() as Serializable?)
    // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same action, and
    // FLAG_ONE_SHOT lets it be sent once.
    val pendingIntent = PendingIntent.getBroadcast(
      activity,
      0, receiverIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
    )

    val message = activity.getString(R.string.map_inspector_share_with)
    // The createChooser overload taking an IntentSender, which reports the chosen component back,
    // needs API 22, as the TargetApi annotations mark.
    activity.startActivity(
      Intent.createChooser(
        sendIntent, message,
        pendingIntent.intentSender
      )
    )
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  override fun onReceive(context: Context?, intent: Intent?) {
    // Only the instance last registered by displayShareDialog handles the broadcast, and it clears
    // the companion field so the next share registers anew.
    if (this !== receiver) {
      return
    }
    context?.applicationContext?.unregisterReceiver(receiver)
    receiver = null
    intent?.apply {
      if (!hasExtra(EXTRA_RECEIVER_TOKEN) || getIntExtra(
          EXTRA_RECEIVER_TOKEN,
          0
        ) != this@ShareHandlerDefaultImpl.hashCode()
      ) {
        return
      }
      val componentName = getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
      // Inside run, this is the chosen package name, passed on as the app name, while action is
      // still the broadcast intent's action.
      componentName?.packageName?.run {
        if (isShare3WAAction(action)) {
          trackShareW3WEvent(this@apply, this)
        } else if (isShareAppLinkAction(action)) {
          trackShareAppEvent(this)
        }
      }
    }
  }

  /**
   * Track sharing App event to analytics
   */
  private fun trackShareW3WEvent(intent: Intent, appName: String) {
    // share always puts this extra, so the non-null assertion holds for broadcasts built there.
    val threeWordAddress = intent.getStringExtra("EXTRA_THREE_WORD_ADDRESS")!!
    AnalyticsEventsFactory.getInstance().shareAppEvent(threeWordAddress, appName)
  }

  /**
   * Track sharing app_link event to analytics
   */
  private fun trackShareAppEvent(appName: String) {
    AnalyticsEventsFactory.getInstance().shareAppLinkEvent(appName)
  }

  private fun isShare3WAAction(action: String?): Boolean {
    return null != action && action.endsWith(ACTION_SHARE_3WA)
  }

  private fun isShareAppLinkAction(action: String?): Boolean {
    return null != action && action.endsWith(ACTION_SHARE_APP_LINK)
  }
}
