/*
 * Shows two alert dialogs built from string resources. The first only lets the user dismiss it
 * with OK. The second offers OK, which opens a link taken from resources, and Cancel, which just
 * dismisses.
 */
package com.elnevia.android.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import com.elnevia.android.R

class DownloadAppUtils {

    fun showInternationalAppDialog(context: Context) {
        val message = context.getString(R.string.map_inspector_address_international)
        // Because of setCancelable(false), the back key and outside taps do not close the dialog,
        // so the buttons are the only way out.
        AlertDialog.Builder(context).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss() }
                .show()
    }

    fun showChinaAppDialog(context: Context) {
        val chinaMessage = context.getString(R.string.map_inspector_address_china)
        // The link target is read from resources when the dialog is built, not when OK is tapped.
        val appDeeplink = context.getString(R.string.elnevia_china_link)

        AlertDialog.Builder(context).setMessage(chinaMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int ->
                    openDeeplink(context, appDeeplink)
                }
                .setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                }
                .show()
    }



    /**
     * Parses the string as a URI and fires ACTION_VIEW from the given context. The catch stops a
     * missing handler from crashing the click callback.
     */
    private fun openDeeplink(context: Context, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app can open the link; stay on the current screen.
        }
    }

}
