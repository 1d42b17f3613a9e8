/*
 * Takes the login screen from an empty email, through a wrong password, to the right one, and
 * checks that only the last stores a session and closes the screen with RESULT_OK.
 */
package com.elnevia.usermanagement;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;

import com.elnevia.usermanagement.persistance.UserManagerImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.elnevia.usermanagement.SignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public AccountsServerRule accounts = new AccountsServerRule();

    @Test
    public void logInStoresTheSessionAfterAnEmptyEmailAndAWrongPassword() throws Exception {
        accounts.logIn("ada@example.com", "engine42");
        UserManagerImpl userManager = new UserManagerImpl(RuntimeEnvironment.getApplication());
        // Storing null leaves no session, so the screen starts logged out even though the rule has
        // just logged in.
        userManager.saveUser(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Only the password is typed, so the empty email must raise the required-field error on
        // its layout.
        type(activity, R.id.login_password, "engine42");
        activity.findViewById(R.id.btn_sign_in_email).performClick();
        assertEquals(activity.getString(R.string.form_error_field_required),
                ((TextInputLayout) activity.findViewById(R.id.login_email)).getError());

        type(activity, R.id.login_email, "ada@example.com");
        // This password is one character off the right one; the 701 text is shown and no session
        // is stored.
        type(activity, R.id.login_password, "engine41");
        activity.findViewById(R.id.btn_sign_in_email).performClick();
        String wrongPassword = activity.getString(R.string.api_error_code_701);
        AccountsServerRule.waitFor(() -> wrongPassword.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(userManager.isUserLoggedIn());

        type(activity, R.id.login_password, "engine42");
        activity.findViewById(R.id.btn_sign_in_email).performClick();
        AccountsServerRule.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(userManager.isUserLoggedIn());
        // The stored session does not keep the password.
        assertNull(userManager.getUser().getPassword());
    }
}
