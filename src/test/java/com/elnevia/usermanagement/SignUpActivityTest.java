/*
 * Fills in the sign-up form and checks that the privacy and terms box gates the request. Once the
 * box is ticked, a registration stores the new user with a token and closes the screen. The file
 * also holds the type helper that the other screen tests import.
 */
package com.elnevia.usermanagement;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;

import com.elnevia.networkmodule.model.User;
import com.elnevia.usermanagement.persistance.UserManagerImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    @Rule
    public AccountsServerRule accounts = new AccountsServerRule();

    @Test
    public void signUpRegistersAndLogsInOnceTermsAreTicked() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.signup_firstname, "Ada");
        type(activity, R.id.signup_lastname, "Lovelace");
        type(activity, R.id.signup_email, "ada@example.com");
        type(activity, R.id.signup_password, "engine42");

        // With the box unticked, the click only shows the agreement toast and the screen stays
        // open.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.signup_agree_privacy_and_tc), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(R.id.checkbox_privacy_and_tc)).setChecked(true);
        activity.findViewById(R.id.btn_send).performClick();
        AccountsServerRule.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User user = new UserManagerImpl(activity).getUser();
        assertEquals("ada@example.com", user.getEmail());
        assertEquals("Ada", user.getFirstname());
        // No country was chosen, so US is the form's default.
        assertEquals("US", user.getCountry_iso());
        assertNotNull(user.getAuthToken());
    }

    /**
     * Sets the text of the EditText inside the TextInputLayout with that id. The view must be a
     * TextInputLayout holding an EditText, or the cast or the call fails.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }
}
