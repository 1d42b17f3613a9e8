/*
 * Tests ChangePasswordActivity against the accounts server that AccountsServerRule starts for each
 * test. The first test gets a real token from a registered login and shows that mismatched fields
 * only raise a toast. It then changes the password, checks the activity's result and restored UI,
 * and confirms through fresh logins that only the new password works. The second test passes a
 * token the server never issued and expects the screen to finish with a logged-out result.
 */
package com.elnevia.usermanagement;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnevia.networkmodule.ParamsBuilder;
import com.elnevia.networkmodule.model.W3WApiResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elnevia.usermanagement.SignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    @Rule
    public AccountsServerRule accounts = new AccountsServerRule();

    @Test
    public void newPasswordWorksAndTheOldOneNoLongerAfterAMismatch() throws Exception {
        // logIn registers the account and logs it in through the app's login handler, then returns
        // the stored user, whose token the activity sends with the change.
        String token = accounts.logIn("ada@example.com", "engine42").getAuthToken();
        Intent intent = new Intent().putExtra(ChangePasswordActivity.AUTH_TOKEN_EXTRA, token);
        ChangePasswordActivity activity =
                Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();

        type(activity, R.id.password, "analytical");
        type(activity, R.id.confirm_password, "analytica1");
        activity.findViewById(R.id.btn_change_password).performClick();
        // The mismatch is caught without the server: the toast is read straight after the click,
        // with no wait.
        assertEquals(activity.getString(R.string.change_password_fields_dont_match), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.confirm_password, "analytical");
        activity.findViewById(R.id.btn_change_password).performClick();
        String changed = activity.getString(R.string.change_password_confirmation_msg);
        // The change goes to the server, so the main looper runs until the confirmation toast
        // appears.
        AccountsServerRule.waitFor(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra(ChangePasswordActivity.PASSWORD_CHANGED, false));
        assertEquals("analytical", result.getStringExtra(ChangePasswordActivity.NEW_PASSWORD));
        // A hidden progress view and an enabled button show the screen has left its busy state
        // after the answer.
        assertEquals(View.GONE, activity.findViewById(R.id.change_password_progress).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_change_password).isEnabled());

        AccountsServerRule.Answer<W3WApiResponse> oldOne = logIn("engine42");
        // The server refuses the old password with error code 701.
        assertEquals("701", oldOne.code);
        assertNotNull(logIn("analytical").response.getAuthToken());
    }

    @Test
    public void aTokenTheServerNeverGaveEndsTheScreenAsLoggedOut() throws Exception {
        Intent intent = new Intent().putExtra(ChangePasswordActivity.AUTH_TOKEN_EXTRA, "a-token-the-server-never-gave");
        ChangePasswordActivity activity =
                Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();

        type(activity, R.id.password, "analytical");
        type(activity, R.id.confirm_password, "analytical");
        activity.findViewById(R.id.btn_change_password).performClick();
        AccountsServerRule.waitFor(() -> shadowOf(activity).getResultIntent() != null);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("UserLoggedOut", false));
    }

    /**
     * Logs in through the ApiInterface directly rather than the activity, so the answer's error
     * code or token can be read.
     */
    private AccountsServerRule.Answer<W3WApiResponse> logIn(String password) throws InterruptedException {
        AccountsServerRule.Answer<W3WApiResponse> answer = new AccountsServerRule.Answer<>();
        ApiInterfaceProvider.INSTANCE.getApiInterface()
                .login(ParamsBuilder.buildLoginParams("ada@example.com", password), answer);
        AccountsServerRule.waitFor(() -> answer.done);
        return answer;
    }
}
