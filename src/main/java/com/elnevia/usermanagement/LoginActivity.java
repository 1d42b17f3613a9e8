/*
 * Presents an email/password sign-in form, checks that both fields are filled, and hands the
 * credentials to a LoginHandlerImpl, registering itself as the handler's LoginCallbacks listener.
 * A shared ApiInterface from ApiInterfaceProvider must exist before the activity is created. The
 * sign-up button opens SignUpActivity for a result. When that result is RESULT_OK, this screen
 * also finishes with RESULT_OK. When launched with OPENED_FROM_INSPECTOR_HANDLER set to true, the
 * toolbar shows an alternate title and goToMap also sends a local broadcast with BROADCAST_FILTER.
 */
package com.elnevia.usermanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.networkmodule.ApiInterface;
import com.elnevia.usermanagement.login.LoginHandler;
import com.elnevia.usermanagement.login.LoginHandlerImpl;
import com.elnevia.usermanagement.utils.LoginCallbacks;
import com.elnevia.usermanagement.utils.validators.EmailError;
import com.elnevia.usermanagement.utils.validators.EmailValidator;
import com.elnevia.usermanagement.utils.validators.PasswordError;
import com.elnevia.usermanagement.utils.validators.PasswordValidator;
import com.fenrera.resources.base.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginCallbacks {
    /**
     * Request code that ties SignUpActivity's result back to onActivityResult.
     */
    private static final int REGISTER_REQUEST_CODE = 1;
    /**
     * Boolean intent extra. When true, the alternate toolbar title is shown and goToMap sends a
     * local broadcast. SignUpActivity reads the same key.
     */
    public static final String OPENED_FROM_INSPECTOR_HANDLER =
        "LoginActivity.OPENED_FROM_INSPECTOR_HANDLER";
    /**
     * Action of the local broadcast sent from goToMap when opened from the inspector handler.
     * SignUpActivity sends broadcasts with the same action.
     */
    public static final String BROADCAST_FILTER = "LoginActivity.BROADCAST_FILTER";
    public static final String LOGIN_LANGUAGE = "LoginLanguage";
    private ProgressBar mProgress;
    private TextInputLayout emailView;
    private TextInputLayout passwordView;
    private boolean isOpenFromInspectorHandler;
    private ApiInterface apiInterface;

    /**
     * Fails fast with IllegalArgumentException if no ApiInterface has been provided, before any
     * layout is inflated. The extra must be read before setToolbarTitle, which depends on it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ApiInterfaceProvider.INSTANCE.getApiInterface() == null) {
            throw new IllegalArgumentException("You need to provide an API interface");
        }
        apiInterface = ApiInterfaceProvider.INSTANCE.getApiInterface();
        setContentView(R.layout.activity_login);
        initViews();
        isOpenFromInspectorHandler =
            getIntent().getBooleanExtra(OPENED_FROM_INSPECTOR_HANDLER, false);
        setToolbarTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(this, "signin");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Sends a focus accessibility event for the email field each time the screen finishes
        // resuming, pointing screen readers at the first input.
        emailView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void initViews() {
        mProgress = findViewById(R.id.login_progress);
        emailView = findViewById(R.id.login_email);
        passwordView = findViewById(R.id.login_password);
        findViewById(R.id.btn_sign_in_email).setOnClickListener(this);
        findViewById(R.id.forgotten_your_password).setOnClickListener(this);
        findViewById(R.id.btn_signup).setOnClickListener(this);
    }

    /**
     * Sets the default sign-in title first, then overrides it only when opened from the inspector
     * handler.
     */
    private void setToolbarTitle() {
        TextView titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.signin_navigation_title));
        if (isOpenFromInspectorHandler) {
            titleView.setText(getString(R.string.map_onboarding_signin_navigation_title));
        }
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.btn_sign_in_email) {
            attemptLogin();
        } else if (viewID == R.id.forgotten_your_password) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (viewID == R.id.btn_signup) {
            startActivityForResult(new Intent(this, SignUpActivity.class), REGISTER_REQUEST_CODE);
        }
    }

    /**
     * Only a successful return from SignUpActivity is handled. The form is cleared and goToMap
     * closes this screen with RESULT_OK too. A cancelled sign-up leaves the form as it was.
     */
    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
            clearLoginBox();
            goToMap();
        }
    }

    private void clearLoginBox() {
        if (emailView.getEditText() != null)
            emailView.getEditText().setText("");
        if (passwordView.getEditText() != null)
            passwordView.getEditText().setText("");
        emailView.requestFocus();
    }

    /**
     * Validates the form, then either focuses a field in error or starts the network login. The
     * password is checked before the email, so when both are empty focusView ends on the email
     * field, since it is assigned last.
     */
    private void attemptLogin() {

        boolean fieldHasError = false;
        View focusView = null;
        // Reset errors.
        emailView.setError(null);
        passwordView.setError(null);
        // Store values at the time of the login attempt.
        String email = emailView.getEditText().getText().toString();
        String password = passwordView.getEditText().getText().toString();

        // Emptiness is judged on the trimmed password, but the untrimmed text is what gets passed
        // to login.
        PasswordValidator passwordValidator = new PasswordValidator(password.trim());

        if (passwordValidator.isPasswordValid() == PasswordError.PASSWORD_EMPTY) {
            passwordView.setError(getString(R.string.form_error_field_required));
            focusView = passwordView;
            fieldHasError = true;
        }

        //  Check for an empty email address.
        EmailValidator validator = new EmailValidator();
        EmailError error = validator.validate(email);
        // Only EMPTY_EMAIL blocks submission. Any other EmailError value falls through, and the
        // login is still attempted.
        switch (error) {
            case EMPTY_EMAIL: {
                emailView.setError(getString(R.string.form_error_field_required));
                focusView = emailView;
                fieldHasError = true;
            }
        }

        if (fieldHasError) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to perform the user login
            showProgress(true);
            //login
            LoginHandler loginHandler = new LoginHandlerImpl(this, apiInterface);
            // The activity registers itself as listener so the handler can call its
            // onLoginFinished and goToMap.
            loginHandler.setLoginListener(this);
            loginHandler.login(email, password);
        }
    }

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
    public void onLoginFinished() {
        showProgress(false);
    }

    /**
     * Ends the sign-in flow. It broadcasts only when opened from the inspector handler, then
     * finishes with RESULT_OK and an empty intent for the activity that started this one.
     */
    @Override
    public void goToMap() {
        if (isOpenFromInspectorHandler) {
            sendBroadcast();
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void sendBroadcast() {
        Intent intent = new Intent(BROADCAST_FILTER);
        LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
    }
}
