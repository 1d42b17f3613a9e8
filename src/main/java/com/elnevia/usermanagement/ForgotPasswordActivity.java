/*
 * Takes an email, checks that it is not empty and asks the API to send a password reset to that
 * address. The outcome is only shown to the user: a long toast on success, or shared error
 * handling on failure. The screen stays open either way. An ApiInterface must be set on
 * ApiInterfaceProvider before creation, as on the other account screens.
 */
package com.elnevia.usermanagement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.networkmodule.ApiInterface;
import com.elnevia.networkmodule.CallbackInterface;
import com.elnevia.networkmodule.ParamsBuilder;
import com.elnevia.networkmodule.model.W3WApiResponse;
import com.elnevia.usermanagement.utils.AppUtils;
import com.elnevia.usermanagement.utils.validators.EmailError;
import com.elnevia.usermanagement.utils.validators.EmailValidator;
import com.fenrera.resources.base.BaseActivity;

import java.util.Map;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextInputLayout mEmail;
    /**
     * Looked up once in initViews. sendEmail and isEmailValid both skip their work on it when it
     * is null.
     */
    private EditText emailEditText;
    private ProgressBar mProgress;
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ApiInterfaceProvider.INSTANCE.getApiInterface() != null) {
            apiInterface = ApiInterfaceProvider.INSTANCE.getApiInterface();
        } else {
            throw new IllegalArgumentException("You need to provide an API interface");
        }
        setContentView(R.layout.activity_forgot_password);
        initViews();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.forgot_password_navigation_title);
        mEmail = (TextInputLayout) findViewById(R.id.email);
        emailEditText = mEmail.getEditText();
        mProgress = (ProgressBar) findViewById(R.id.forgot_password_progress);
        findViewById(R.id.btn_send_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send_email) {
            sendEmail();
        }
    }

    /**
     * The progress bar is shown only after validation passes. The request carries the field text
     * exactly as typed.
     */
    private void sendEmail() {
        if (isEmailValid()) {
            showProgress(true);
            Map<String, Object> forgotPasswordParams;
            if (emailEditText != null) {
                forgotPasswordParams = ParamsBuilder.buildForgotPasswordParams(emailEditText.getText().toString());
                apiInterface.resetPassword(forgotPasswordParams, forgotPasswordRestCallback);
            }
        }
    }

    /**
     * As a field initializer, this is created with the activity instance, before onCreate runs. It
     * is a plain CallbackInterface, so failures go straight to AppUtils without base-class
     * handling.
     */
    private final CallbackInterface<W3WApiResponse> forgotPasswordRestCallback = new CallbackInterface<W3WApiResponse>() {
        @Override
        public void success(W3WApiResponse result) {
            showProgress(false);
            Toast.makeText(ForgotPasswordActivity.this, R.string.forgot_password_success_message, Toast.LENGTH_LONG).show();
        }

        @Override
        @UiThread
        public void failure(@NonNull String errorMessage, @NonNull String errorCode, int statusCode) {
            showProgress(false);
            AppUtils.getInstance().handleError(ForgotPasswordActivity.this, errorMessage, errorCode);
        }
    };

    /**
     * Only EMPTY_EMAIL blocks the request and puts a required-field error on the field. Any other
     * EmailError result returns true, and so does a missing EditText.
     */
    private boolean isEmailValid() {
        mEmail.setError(null);
        if (emailEditText != null) {
            final String email = emailEditText.getText().toString();
            final EmailError error = new EmailValidator().validate(email);
            switch (error) {
                case EMPTY_EMAIL:
                    mEmail.setError(getString(R.string.form_error_field_required));
                    return false;
            }
        }
        return true;
    }

    /**
     * Hiding uses GONE, so the bar gives up its layout space once the request finishes.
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
        // Reports the screen name to analytics on every resume, including returns from other
        // screens.
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(this, "forgot_password");
    }
}
