/*
 * Feeds codes and messages to handleError and reads the toast it shows. Each code from 701 to 712
 * maps to its own text, and other codes map to the unknown or internal server text. A missing code
 * shows the message itself unless the phone is offline.
 */
package com.elnevia.usermanagement.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.elnevia.usermanagement.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The texts AppUtils shows for the accounts API's errors. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Returns the latest toast, so each check sees only the text of the call just made.
     */
    private String shown(String message, String code) {
        AppUtils.getInstance().handleError(context, message, code);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codes701To712HaveTheirOwnTexts() {
        int[] texts = {R.string.api_error_code_701, R.string.api_error_code_702, R.string.api_error_code_703,
                R.string.api_error_code_704, R.string.api_error_code_705, R.string.api_error_code_706,
                R.string.api_error_code_707, R.string.api_error_code_708, R.string.api_error_code_709,
                R.string.api_error_code_710, R.string.api_error_code_711, R.string.api_error_code_712};
        for (int i = 0; i < texts.length; i++) {
            // Index i holds the text for code 701 + i, so for i = 11 the code is 712. The message
            // is ignored once the code is known.
            assertEquals(context.getString(texts[i]), shown("ignored", String.valueOf(701 + i)));
        }
    }

    @Test
    public void otherCodesFallBackToGenericTexts() {
        assertEquals(context.getString(R.string.api_error_internal_server), shown(null, "404"));
        // Codes 700 and 713 sit just outside the range and, like a non-numeric code, get the
        // unknown text; 404 gets the internal server text.
        assertEquals(context.getString(R.string.api_error_unknown), shown(null, "700"));
        assertEquals(context.getString(R.string.api_error_unknown), shown(null, "713"));
        assertEquals(context.getString(R.string.api_error_unknown), shown(null, "oops"));
    }

    @Test
    public void withoutACodeTheMessageShowsCapitalisedUnlessOffline() {
        assertEquals("Timeout", shown("timeout", null));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline, and offline replaces the message with the internal
        // server text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.api_error_internal_server), shown("timeout", null));
    }
}
