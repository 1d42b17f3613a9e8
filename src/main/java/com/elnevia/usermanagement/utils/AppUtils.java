/*
 * Turns a request error into a short toast. handleError checks for a code first: a code goes to
 * handleErrorCode, which parses it and picks a string resource, and getErrorMessage maps each
 * known code. Without a code, the text shown depends on network availability and the message
 * passed in. The class is one eagerly created singleton and holds no state.
 */
package com.elnevia.usermanagement.utils;

import android.content.Context;
import android.widget.Toast;

import com.elnevia.networkmodule.SystemConfigurationProviderImpl;
import com.elnevia.usermanagement.R;

public class AppUtils {

    private static final AppUtils instance = new AppUtils();

    public static AppUtils getInstance() {
        return instance;
    }

    /**
     * A non-null code always wins. The message is used only when code is null and the network is
     * up.
     */
    public void handleError(Context context, String message, String code) {
        if (code != null) {
            handleErrorCode(context, code);
        } else {
            SystemConfigurationProviderImpl systemConfigurationProvider = new SystemConfigurationProviderImpl(context);
            String errorMessage = "";

            // When offline, the message argument is ignored and the toast shows the same resource
            // as codes below 700.
            if (!systemConfigurationProvider.isNetworkAvailable()) {
                errorMessage = context.getString(R.string.api_error_internal_server);
            } else {
                // Only messages longer than one character are used, with their first letter
                // upper-cased, so "timeout" becomes "Timeout". Null or one-character messages
                // leave errorMessage as initialized.
                if (message != null && message.length() > 1) {
                    errorMessage = message.substring(0, 1).toUpperCase() + message.substring(1);
                }
            }
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleErrorCode(Context context, String code) {
        try {
            // Text that does not parse, such as "abc", goes to the catch block and shows the
            // unknown-error string.
            int errorCode = Integer.parseInt(code);
            String errorMessage;
            // Every code below 700, negatives included, shares one message. For example, "404"
            // shows api_error_internal_server.
            if (errorCode < 700) {
                errorMessage = context.getString(R.string.api_error_internal_server);
            } else {
                errorMessage = getErrorMessage(context, errorCode);
            }
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException exception) {
            Toast.makeText(context,
                    context.getString(R.string.api_error_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps 701 through 712 to their own resources. 700, and anything above 712 such as 715, falls
     * to the default, so the result is never null.
     */
    private String getErrorMessage(Context context, int errorCode) {
        String errorMessage = null;
        switch (errorCode) {
            case 701:
                errorMessage = context.getString(R.string.api_error_code_701);
                break;
            case 702:
                errorMessage = context.getString(R.string.api_error_code_702);
                break;
            case 703:
                errorMessage = context.getString(R.string.api_error_code_703);
                break;
            case 704:
                errorMessage = context.getString(R.string.api_error_code_704);
                break;
            case 705:
                errorMessage = context.getString(R.string.api_error_code_705);
                break;
            case 706:
                errorMessage = context.getString(R.string.api_error_code_706);
                break;
            case 707:
                errorMessage = context.getString(R.string.api_error_code_707);
                break;
            case 708:
                errorMessage = context.getString(R.string.api_error_code_708);
                break;
            case 709:
                errorMessage = context.getString(R.string.api_error_code_709);
                break;
            case 710:
                errorMessage = context.getString(R.string.api_error_code_710);
                break;
            case 711:
                errorMessage = context.getString(R.string.api_error_code_711);
                break;
            case 712:
                errorMessage = context.getString(R.string.api_error_code_712);
                break;
            default:
                errorMessage = context.getString(R.string.api_error_unknown);
        }

        return errorMessage;
    }
}
