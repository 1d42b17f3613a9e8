/*
 * Walks the forgot password screen through an empty address, an address the server does not know,
 * and a known one. It checks the field error for the first and the toast for the other two.
 */
package com.elnevia.usermanagement;

import android.support.design.widget.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elnevia.usermanagement.SignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    @Rule
    public AccountsServerRule accounts = new AccountsServerRule();

    @Test
    public void resetOfAKnownEmailIsAcceptedAfterAnEmptyAndAnUnknownOne() throws Exception {
        // Logging in first makes this address an account on the server, which the last reset
        // relies on.
        accounts.logIn("ada@example.com", "engine42");
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextInputLayout email = activity.findViewById(R.id.email);

        activity.findViewById(R.id.btn_send_email).performClick();
        assertEquals(activity.getString(R.string.form_error_field_required), email.getError());

        type(activity, R.id.email, "bob@example.com");
        activity.findViewById(R.id.btn_send_email).performClick();
        // A well-formed address clears the field error, even though the server later refuses it.
        assertNull(email.getError());
        String unknown = activity.getString(R.string.api_error_code_704);
        // The unknown address comes back as the code 704 text.
        AccountsServerRule.waitFor(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.email, "ada@example.com");
        activity.findViewById(R.id.btn_send_email).performClick();
        String sent = activity.getString(R.string.forgot_password_success_message);
        AccountsServerRule.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
    }
}
