/*
 * Opens a chooser of directions apps and, through the chooser's callback broadcast, logs an
 * analytics event for the app the user picks. getDirections registers a fresh instance of this
 * class on the application context, keeps it in the shared companion field, and hands a broadcast
 * PendingIntent to the chooser as its IntentSender; onReceive then unregisters that instance and
 * reports the chosen component. Only the most recently registered instance acts, because onReceive
 * compares itself with the companion field and with the hash token carried in the broadcast.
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
import com.elnevia.mapconnector.model.LatLngLocation

/**
 * Extra holding the hashCode of the receiver instance the broadcast is meant for.
 */
private const val EXTRA_RECEIVER_TOKEN = "DirectionsHandlerDefaultImpl.EXTRA_RECEIVER_TOKEN"
/**
 * Chosen components whose class name contains this text are not reported to analytics.
 */
private const val CUSTOM_DIRECTIONS_APPS_PACKAGE = "customdirections"

class DirectionsHandlerDefaultImpl : BroadcastReceiver(), DirectionsHandler {

    companion object {
        /**
         * The one receiver instance currently registered, shared by every handler instance.
         */
        private var receiver: DirectionsHandlerDefaultImpl? = null
        /**
         * Built once per process and reused, so every registration and broadcast share one action
         * string.
         */
        private var receiveAction: String? = null
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    override fun getDirections(
        activity: Activity,
        startPoint: LatLngLocation?,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ) {
        val directionsInitialIntents =
            IntentUtils().getDirectionsInitialIntents(
                activity,
                endPoint,
                startPoint,
                threeWordAddress
            )
        if (receiveAction == null) {
            receiveAction =
                activity.packageName + "/" + DirectionsHandlerDefaultImpl::class.java.name + "_ACTION"
        }
        val appContext = activity.applicationContext
        // Unregisters a receiver left from an earlier request that never got its callback, so at
        // most one stays registered.
        receiver?.run {
            appContext.unregisterReceiver(receiver)
        }
        // The receiver is a new instance, not this handler, so onReceive runs on that new
        // instance.
        receiver = DirectionsHandlerDefaultImpl()

        appContext.registerReceiver(receiver, IntentFilter(receiveAction))
        // The broadcast carries the receiver token so only this receiver instance reacts to the chosen app
        val broadcastIntent = Intent(receiveAction).apply {
            // Setting the package keeps the broadcast inside this app.
            `package` = activity.packageName
            putExtra(IntentUtils.EXTRA_THREE_WORD_ADDRESS, threeWordAddress)
            putExtra(EXTRA_RECEIVER_TOKEN, receiver?.hashCode())
        }

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same action and request
        // code 0, so the extras carry the new address and token; FLAG_ONE_SHOT lets it fire once.
        val chooserCallback = PendingIntent.getBroadcast(
            activity,
            0,
            broadcastIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_ONE_SHOT
        )

        // With several intents the last becomes the chooser's main target and the rest are added
        // as EXTRA_INITIAL_INTENTS; with one it is the sole target, read at index 0.
        val chooserIntent: Intent = if (directionsInitialIntents.size > 1) {
            val intentMutableList = directionsInitialIntents.toMutableList()
            val mainIntent = intentMutableList.removeAt(intentMutableList.size - 1)

            Intent.createChooser(
                mainIntent,
                activity.getString(R.string.map_inspector_directions_view_title),
                chooserCallback.intentSender
            ).apply {
                putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    intentMutableList.toTypedArray()
                )
            }
        } else {
            Intent.createChooser(
                directionsInitialIntents[0],
                activity.getString(R.string.map_inspector_directions_view_title),
                chooserCallback.intentSender
            )
        }

        activity.run {
            startActivity(chooserIntent)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    override fun onReceive(context: Context?, intent: Intent?) {
        // Ignores broadcasts reaching any instance other than the one currently registered.
        if (receiver != this) {
            return
        }
        // Unregistering before handling makes each registration serve a single selection.
        context?.run {
            applicationContext?.unregisterReceiver(receiver)
        }
        receiver = null
        if (intent != null) {
            // The token must equal this instance's hashCode; hasExtra drops broadcasts that lack
            // it rather than comparing the default 0.
            if (intent.hasExtra(EXTRA_RECEIVER_TOKEN) && intent.getIntExtra(
                    EXTRA_RECEIVER_TOKEN, 0
                ) == this.hashCode()
            ) {
                val chosenComponent: ComponentName? =
                    intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)

                if (chosenComponent != null) {
                    chosenComponent.run {
                        // Custom directions apps are skipped; any other pick logs the address and
                        // the chosen app's package name.
                        if (className != null && !className.contains(CUSTOM_DIRECTIONS_APPS_PACKAGE)) {
                            val addressFromIntent =
                                intent.getStringExtra(IntentUtils.EXTRA_THREE_WORD_ADDRESS)!!
                            AnalyticsEventsFactory.getInstance()
                                .directionsAppEvent(addressFromIntent, packageName)
                        }
                    }
                }
            }
        }
    }
}
