/*
 * Runs the account edit screen against the accounts server of AccountsServerRule in two tests. One
 * changes the first name and the country, then checks both the locally stored user and the
 * server's copy. The other stores a token the server never issued and checks how the screen
 * reports the refused save.
 */
package com.elnevia.usermanagement;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.Spinner;

import com.elnevia.networkmodule.model.User;
import com.elnevia.usermanagement.persistance.UserManagerImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.elnevia.usermanagement.SignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditAccountActivityTest {
    @Rule
    public AccountsServerRule accounts = new AccountsServerRule();

    @Test
    public void namesAndCountryChangeOnTheServerAndLocallyAfterAnEmptyFirstName() throws Exception {
        // The token is kept so the test can ask the server for the user at the end, apart from
        // what the screen stored.
        String token = accounts.logIn("ada@example.com", "engine42").getAuthToken();
        EditAccountActivity activity = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        TextInputLayout firstName = activity.findViewById(R.id.update_firstname);
        // The form opens already filled with the logged-in account's first name.
        assertEquals("Ada", firstName.getEditText().getText().toString());

        // An empty first name must stop the save and put the required-field error on that field.
        type(activity, R.id.update_firstname, "");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.form_error_field_required), firstName.getError());

        // The spinner position is the index of the code in country_codes, so this relies on the
        // spinner's entries following that array's order.
        type(activity, R.id.update_firstname, "Augusta");
        ((Spinner) activity.findViewById(R.id.update_country)).setSelection(
                Arrays.asList(activity.getResources().getStringArray(R.array.country_codes)).indexOf("FR"));
        activity.findViewById(R.id.btn_save).performClick();
        String saved = activity.getString(R.string.account_edit_saved);
        // Saving completes asynchronously, so the test waits for the saved toast before it reads
        // the stored user.
        AccountsServerRule.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        User local = new UserManagerImpl(activity).getUser();
        assertEquals("Augusta", local.getFirstname());
        assertEquals("FR", local.getCountry_iso());
        // Answer collects the server's callback, and waitFor watches its done flag before response
        // is read.
        AccountsServerRule.Answer<User> remote = new AccountsServerRule.Answer<>();
        ApiInterfaceProvider.INSTANCE.getApiInterface().getUser(token, remote);
        AccountsServerRule.waitFor(() -> remote.done);
        assertEquals("Augusta", remote.response.getFirstname());
        assertEquals("FR", remote.response.getCountry_iso());
    }

    @Test
    public void aCodeEnding702ReportsTheLogOut() throws Exception {
        User user = accounts.logIn("ada@example.com", "engine42");
        // The user is stored with a token the server never gave, so the save below is refused for
        // the token rather than for the form, which is left as loaded.
        user.setAuthToken("a-token-the-server-never-gave");
        new UserManagerImpl(RuntimeEnvironment.getApplication()).saveUser(user);
        EditAccountActivity activity = Robolectric.buildActivity(EditAccountActivity.class).setup().get();

        activity.findViewById(R.id.btn_save).performClick();
        AccountsServerRule.waitFor(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The screen closes with RESULT_OK and the UserLoggedOut flag set, and it shows the code
        // 702 text.
        assertTrue(result.getBooleanExtra("UserLoggedOut", false));
        assertEquals(activity.getString(R.string.api_error_code_702), ShadowToast.getTextOfLatestToast());
    }
}
