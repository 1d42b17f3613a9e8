/*
 * Collects a new password twice, checks it locally and sends it to the API together with the auth
 * token from the launching Intent and the cached user's email. On success the activity returns
 * RESULT_OK with the new password and a changed flag for the caller to act on. On failure it
 * re-enables the button, hides the progress bar and passes the error to shared error handling. A
 * detected logout finishes the screen with a "UserLoggedOut" result instead. An ApiInterface must
 * be set on ApiInterfaceProvider before this screen is created.
 */
package com.elnevia.usermanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.networkmodule.AbstractCallbackInterface;
import com.elnevia.networkmodule.ApiInterface;
import com.elnevia.networkmodule.CallbackInterface;
import com.elnevia.networkmodule.LogoutCallback;
import com.elnevia.networkmodule.ParamsBuilder;
import com.elnevia.networkmodule.model.User;
import com.elnevia.networkmodule.model.W3WApiResponse;
import com.elnevia.usermanagement.persistance.UserManagerImpl;
import com.elnevia.usermanagement.utils.AppUtils;
import com.elnevia.usermanagement.utils.validators.PasswordError;
import com.elnevia.usermanagement.utils.validators.PasswordValidator;
import com.fenrera.resources.base.BaseActivity;

import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, LogoutCallback {

    /**
     * AUTH_TOKEN_EXTRA is read from the launching Intent, while NEW_PASSWORD and PASSWORD_CHANGED
     * are written into the result Intent that EditAccountActivity reads in onActivityResult.
     */
    public static final String AUTH_TOKEN_EXTRA = "authTokenExtra";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String PASSWORD_CHANGED = "passwordChanged";

    private TextInputLayout password;
    private TextInputLayout confirmPassword;
    private ProgressBar mProgress;
    private Button changePasswordButton;
    /**
     * Last value read from the password field by arePasswordsEqual. The success callback hands it
     * back to the caller as NEW_PASSWORD.
     */
    private String pass;
    private String authToken;
    private CallbackInterface<W3WApiResponse> changePasswordRestCallback;
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller put no token extra. It is passed on to ParamsBuilder as is.
        authToken = getIntent().getStringExtra(AUTH_TOKEN_EXTRA);

        // Creation stops with IllegalArgumentException when no ApiInterface has been provided, so
        // the provider has to be filled before this screen is started.
        if (ApiInterfaceProvider.INSTANCE.getApiInterface() != null) {
            apiInterface = ApiInterfaceProvider.INSTANCE.getApiInterface();
        } else {
            throw new IllegalArgumentException("You need to provide an API interface");
        }
        setContentView(R.layout.activity_change_password);
        initViews();

        //init rest callbackInterface
        changePasswordRestCallback = new AbstractCallbackInterface<W3WApiResponse>(this) {
            // A server message of "ok" in any letter case becomes the localized confirmation
            // toast, and any other message is shown as sent. The activity is not finished here;
            // the result Intent is only stored, and the caller receives it when the user leaves
            // the screen.
            @Override
            public void success(W3WApiResponse result) {
                if (result != null && result.getMessage() != null) {
                    showMessage(result.getMessage());
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra(PASSWORD_CHANGED, true);
                resultIntent.putExtra(NEW_PASSWORD, pass);
                setResult(RESULT_OK, resultIntent);
                setChangePasswordButtonEnabled(true);
                showProgress(false);
            }

            // The base failure handling runs first. The base callback was built with this
            // activity, which implements LogoutCallback. After that, the button and progress bar
            // are restored so the user can try again.
            @Override
            @UiThread
            public void failure(@NonNull String errorMessage, @NonNull String errorCode, int statusCode) {
                super.failure(errorMessage, errorCode, statusCode);
                setChangePasswordButtonEnabled(true);
                showProgress(false);
                AppUtils.getInstance().handleError(ChangePasswordActivity.this, errorMessage, errorCode);
            }
        };
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.change_password_navigation_title);
        password = (TextInputLayout) findViewById(R.id.password);
        confirmPassword = (TextInputLayout) findViewById(R.id.confirm_password);
        mProgress = (ProgressBar) findViewById(R.id.change_password_progress);
        changePasswordButton = (Button) findViewById(R.id.btn_change_password);
        changePasswordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_change_password) {
            changePassword();
        }
    }

    /**
     * Nothing is sent unless validation passes. The request carries the typed password, the token
     * from the Intent and the cached email, or an empty string when no user is cached.
     */
    private void changePassword() {
        if (arePasswordsEqual()) {
            // Disabled before the request so a second tap can't send a duplicate. The success and
            // failure callbacks turn it back on.
            setChangePasswordButtonEnabled(false);
            EditText passwordEditText = password.getEditText();
            if (passwordEditText != null) {
                showProgress(true);
                // This local shadows the TextInputLayout field of the same name. It holds the same
                // text that arePasswordsEqual just stored in pass.
                final String password = passwordEditText.getText().toString();
                // The request names the logged-in user's email next to its token.
                final User user = new UserManagerImpl(this).getUser();
                Map<String, Object> changePasswordParams = ParamsBuilder.buildChangePasswordParams(password, authToken, user != null ? user.getEmail() : "");
                apiInterface.updatePassword(changePasswordParams, changePasswordRestCallback);
            }
        }
    }

    private void setChangePasswordButtonEnabled(final boolean enabled) {
        changePasswordButton.setEnabled(enabled);
    }

    /**
     * Reads both fields, keeps the first in pass and clears old errors before mapping the
     * validator's PasswordError to feedback. An empty field gets a required-field error on that
     * field, and a mismatch shows a toast. Returns true only for NO_ERROR, and false when either
     * EditText is missing.
     */
    private boolean arePasswordsEqual() {
        EditText p = password.getEditText();
        EditText c = confirmPassword.getEditText();
        if (p != null && c != null) {
            pass = p.getText().toString();
            String conf = c.getText().toString();
            password.setError(null);
            confirmPassword.setError(null);
            PasswordError error = new PasswordValidator(pass).arePasswordsValid(conf);
            switch (error) {
                case NO_ERROR:
                    return true;
                case PASSWORD_EMPTY:
                    password.setError(getString(R.string.form_error_field_required));
                    return false;
                case CONFIRM_PASSWORD_EMPTY:
                    confirmPassword.setError(getString(R.string.form_error_field_required));
                    return false;
                case PASSWORDS_MISMATCH:
                    Toast.makeText(this, getString(R.string.change_password_fields_dont_match), Toast.LENGTH_SHORT).show();
                    return false;

            }
        }
        return false;
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    private void showProgress(boolean show) {
        if (show) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        } else {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to analytics each time the screen comes to the foreground, not
        // only on first creation.
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(this, "change_password");
    }

    @UiThread
    private void showMessage(@NonNull final String message) {
        // The case-insensitive check means "OK", "Ok" and "ok" all map to the localized
        // confirmation text.
        if ("ok".equals(message.toLowerCase())) {
            Toast.makeText(this, getString(R.string.change_password_confirmation_msg), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The "UserLoggedOut" key is a literal shared with EditAccountActivity, which checks for it in
     * onActivityResult and passes the logout further up.
     */
    @Override
    public void onLogoutDetected() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("UserLoggedOut", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
