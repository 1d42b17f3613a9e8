/*
 * Offers one shared helper that shows an information alert. The alert cannot be cancelled and has
 * a single red OK button that closes it.
 */
package com.elnevia.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.elnevia.android.R;

public class DialogUtils {
    private static DialogUtils instance = new DialogUtils();

    /**
     * The instance is created eagerly, so the null branch only matters if the field is ever
     * cleared.
     */
    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }

        return instance;
    }

    /**
     * Not cancelable, so only OK closes it. The positive button exists only after show().
     */
    public void getInfoDialog(Context context, String message) {
        (new AlertDialog.Builder(context)).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, (di, i) -> {
                    // The only way to close the dialog, because back presses and outside taps are
                    // disabled.
                    di.dismiss();
                }).show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.red));
    }
}
