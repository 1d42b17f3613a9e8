/*
 * Collects first name, last name, email, password, country and newsletter choice, checks the
 * required fields and the terms checkbox, then sends a register request through the shared
 * ApiInterface. On a successful response it logs an analytics signup event and immediately logs in
 * with the same email and password via LoginHandlerImpl, with this activity as the LoginCallbacks
 * listener. On failure it hides the spinner and passes the error to AppUtils. The entered values
 * are kept in fields by getSignUpData so the asynchronous callback can reuse them. When opened
 * with the inspector-handler extra, a button to LoginActivity is shown, and either path finishes
 * this screen with RESULT_OK.
 */
package com.elnevia.usermanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatSpinner;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.networkmodule.ApiInterface;
import com.elnevia.networkmodule.CallbackInterface;
import com.elnevia.networkmodule.ParamsBuilder;
import com.elnevia.networkmodule.model.W3WApiResponse;
import com.elnevia.usermanagement.login.LoginHandler;
import com.elnevia.usermanagement.login.LoginHandlerImpl;
import com.elnevia.usermanagement.utils.AppUtils;
import com.elnevia.usermanagement.utils.LoginCallbacks;
import com.elnevia.usermanagement.utils.SpinnerUtils;
import com.elnevia.usermanagement.utils.validators.EmailError;
import com.elnevia.usermanagement.utils.validators.EmailValidator;
import com.elnevia.usermanagement.utils.validators.PasswordError;
import com.elnevia.usermanagement.utils.validators.PasswordValidator;
import com.fenrera.resources.base.BaseActivity;
import com.fenrera.resources.webview.WebViewActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SignUpActivity extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemSelectedListener, LoginCallbacks {

    /**
     * Request code for the LoginActivity started from the create-account login button. It is
     * matched in onActivityResult.
     */
    private static final int LOGIN_REQUEST = 301;
    private AppCompatSpinner mCountryView;
    private TextInputLayout mEmailView;
    private TextInputLayout mPasswordView;
    private TextInputLayout mFirstnameView;
    private TextInputLayout mLastnameView;
    private ProgressBar mProgress;
    private TextView mLinks;
    private CheckBox linksCheckBox;
    private CheckBox latestNewsCheckBox;
    private View btnLogin;
    /**
     * Snapshot of the form taken by getSignUpData on each submit. signUpRestCallback reads email
     * and password from here after the request returns.
     */
    private String firstname, lastname, email, password, country, language;
    /**
     * Read from the LoginActivity.OPENED_FROM_INSPECTOR_HANDLER extra. It controls the login
     * button's visibility and whether goToMap broadcasts.
     */
    private boolean openedFromInspectorHandler;
    private ApiInterface apiInterface;

    /**
     * Handles the register response. Success does not finish the screen by itself: the follow-up
     * login leaves the spinner up until onLoginFinished, and the exit goes through goToMap.
     * Failure hides the spinner and leaves the form filled for another try.
     */
    private final CallbackInterface<W3WApiResponse> signUpRestCallback =
        new CallbackInterface<W3WApiResponse>() {
            @Override
            public void success(W3WApiResponse response) {
                // The newsletter choice is sent to analytics as 1 or 0.
                AnalyticsEventsFactory.Companion.getInstance()
                    .signupEvent(getLatestNewsChecked());
                //login
                LoginHandler loginHandler =
                    new LoginHandlerImpl(SignUpActivity.this, apiInterface);
                loginHandler.setLoginListener(SignUpActivity.this);
                loginHandler.login(email, password);
            }

            @Override
            public void failure(String errorMessage, String errorCode, int statusCode) {
                showProgress(false);
                AppUtils.getInstance().handleError(SignUpActivity.this, errorMessage, errorCode);
            }
        };

    /**
     * @return Integer value of {@code latestNewsCheckBox} status. 0 --> false, 1 --> true
     */
    private int getLatestNewsChecked() {
        return latestNewsCheckBox.isChecked() ? 1 : 0;
    }

    /**
     * Throws IllegalArgumentException when no ApiInterface has been provided. The intent extra is
     * read before initViews because initViews uses it to decide whether to show the login button.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ApiInterfaceProvider.INSTANCE.getApiInterface() == null) {
            throw new IllegalArgumentException("You need to provide an API interface");
        }
        apiInterface = ApiInterfaceProvider.INSTANCE.getApiInterface();
        setContentView(R.layout.activity_sign_up);

        Intent intent = getIntent();
        if (intent != null) {
            openedFromInspectorHandler =
                intent.getBooleanExtra(LoginActivity.OPENED_FROM_INSPECTOR_HANDLER, false);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleIntentExtras();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Points accessibility focus at the first name field each time the screen finishes
        // resuming.
        mFirstnameView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Records "signup" as the analytics screen name. It is called from onResume, so this happens
     * on every resume.
     */
    private void handleIntentExtras() {
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(this, "signup");
    }

    /**
     * Looks up all form views and wires the click and selection listeners, then fills the terms
     * text and the country spinner. The login button keeps its layout visibility unless the screen
     * was opened from the inspector handler.
     */
    private void initViews() {
        TextView titleView = findViewById(R.id.toolbar_title);
        mProgress = findViewById(R.id.login_progress);
        mFirstnameView = findViewById(R.id.signup_firstname);
        mLastnameView = findViewById(R.id.signup_lastname);
        mEmailView = findViewById(R.id.signup_email);
        mPasswordView = findViewById(R.id.signup_password);
        mCountryView = findViewById(R.id.signup_country);
        mLinks = findViewById(R.id.tv_privacy_and_tc);
        linksCheckBox = findViewById(R.id.checkbox_privacy_and_tc);
        latestNewsCheckBox = findViewById(R.id.checkbox_latest_news);
        mCountryView.setOnItemSelectedListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_create_account_login);
        btnLogin.setOnClickListener(this);
        if (openedFromInspectorHandler) {
            btnLogin.setVisibility(View.VISIBLE);
        }
        titleView.setText(getString(R.string.signup_navigation_title));
        setSignUpInfoTextWithLinks();
        setCountrySpinner();
    }

    /**
     * Builds the agreement text by formatting signup_confirm with the privacy and terms labels. It
     * then finds each label with indexOf and covers exactly its characters with a ClickableSpan
     * that opens WebViewActivity with the matching URL as EXTRA_URL. For example, if the formatted
     * text were "Accept Privacy and Terms" and the privacy label "Privacy", the span would run
     * from 7 to 14. The formatted text must contain both labels, and only the first occurrence of
     * each is linked.
     */
    private static SpannableStringBuilder getSignUpInfoTextWithLinks(final Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(
            String.format(context.getString(R.string.signup_confirm), context.getString(R.string.signup_privacy),
                context.getString(R.string.signup_terms)));

        // Positions are searched in the final formatted string, so they stay correct whatever
        // argument order a translated format uses.
        final int privacyPolicyPosition = ssb.toString().indexOf(context.getString(R.string.signup_privacy));
        final int termsAndConditionsPosition = ssb.toString().indexOf(context.getString(R.string.signup_terms));

        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                context.startActivity(new Intent(context, WebViewActivity.class)
                    .putExtra("EXTRA_URL", context.getString(R.string.privacy_policy_url)));
            }
        };

        ClickableSpan termsAndConditions = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                context.startActivity(new Intent(context, WebViewActivity.class)
                    .putExtra("EXTRA_URL", context.getString(R.string.terms_and_conditions_url)));
            }
        };

        ssb.setSpan(privacyPolicy, privacyPolicyPosition, privacyPolicyPosition + context
            .getString(R.string.signup_privacy).length(), 0);
        ssb.setSpan(termsAndConditions, termsAndConditionsPosition, termsAndConditionsPosition + context
            .getString(R.string.signup_terms).length(), 0);

        return ssb;
    }

    /**
     * The display list and R.array.country_codes are matched by position in getSignUpData, so both
     * must have the same length and order. The preselected row is the index of the device locale's
     * display country in the localized list.
     */
    private void setCountrySpinner() {
        List<String> countryList = SpinnerUtils.getCountriesLocalized(this);
        SpinnerAdapter spinnerAdapter = SpinnerUtils.getInstance()
            .getSpinnerAdapter(this, countryList, R.layout.item_spinner, R.layout.item_spinner_dropdown);
        mCountryView.setAdapter(spinnerAdapter);
        String defaultCountry = Locale.getDefault().getDisplayCountry();
        mCountryView.setSelection(countryList.indexOf(defaultCountry));
    }

    /**
     * Left empty because the chosen country is read from the spinner position at submit time, not
     * tracked on selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.btn_send) {
            attemptSignUp();
        } else if (viewID == R.id.btn_create_account_login) {
            goToLogin();
        }
    }

    /**
     * Opens login with the inspector-handler flag set to true, so a successful login there
     * broadcasts before returning RESULT_OK.
     */
    private void goToLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra(LoginActivity.OPENED_FROM_INSPECTOR_HANDLER, true);
        startActivityForResult(loginIntent, LOGIN_REQUEST);
    }

    /**
     * A successful login started from goToLogin finishes this screen with RESULT_OK as well,
     * passing the result up to the activity that opened it.
     */
    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == LOGIN_REQUEST) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Order matters: errors are cleared, the form is copied into fields, then validated. The terms
     * checkbox is checked only after the fields pass, so its toast never appears alongside field
     * errors.
     */
    private void attemptSignUp() {

        //reset errors
        resetErrors();

        //get data
        getSignUpData();

        //check data
        boolean isValid = isDataValid();
        //if data is valid
        if (isValid) {
            //if user pressed agree tc
            if (linksCheckBox.isChecked()) {
                // Show a progress spinner, and kick off the sign-up request.
                showProgress(true);

                // ParamsBuilder receives the newsletter choice as a boolean and the device
                // language code, such as "en".
                @SuppressWarnings("unchecked") Map<String, Object> params =
                    ParamsBuilder.buildSignUpParams(firstname, lastname, email, password, country,
                        latestNewsCheckBox.isChecked(), language);
                // The spinner stays visible until signUpRestCallback's failure branch or the
                // follow-up login hides it.
                apiInterface.register(params, signUpRestCallback);
                //else show error
            } else {
                Toast.makeText(this, getString(R.string.signup_agree_privacy_and_tc), Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    /**
     * Every failing field gets an error, but focus goes to the last one checked, in the order
     * password, email, last name, first name. For example, if email and first name are both empty,
     * both show errors and focus lands on first name.
     */
    private boolean isDataValid() {
        //init error value and field
        boolean fieldHasError = false;
        View focusView = null;

        //check password
        PasswordValidator passwordValidator = new PasswordValidator(password.trim());

        if (passwordValidator.isPasswordValid() == PasswordError.PASSWORD_EMPTY) {
            mPasswordView.setError(getString(R.string.form_error_field_required));
            focusView = mPasswordView;
            fieldHasError = true;
        }

        //check email
        EmailValidator validator = new EmailValidator();
        EmailError error = validator.validate(email);
        //check error value
        if (isEmptyError(error)) {
            mEmailView.setError(getString(R.string.form_error_field_required));
            focusView = mEmailView;
            fieldHasError = true;
        }

        //check last name
        if (TextUtils.isEmpty(lastname)) {
            mLastnameView.setError(getString(R.string.form_error_field_required));
            focusView = mLastnameView;
            fieldHasError = true;
        }

        //check first name
        if (TextUtils.isEmpty(firstname)) {
            mFirstnameView.setError(getString(R.string.form_error_field_required));
            focusView = mFirstnameView;
            fieldHasError = true;
        }

        //if there is an error, focus the field
        if (fieldHasError) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
            return false;
            //else all data are valid
        } else {
            return true;
        }
    }

    private boolean isEmptyError(EmailError error) {
        return EmailError.EMPTY_EMAIL.equals(error);
    }

    private void resetErrors() {
        mFirstnameView.setError(null);
        mLastnameView.setError(null);
        mEmailView.setError(null);
        mPasswordView.setError(null);
    }

    /**
     * Text values are taken untrimmed. getStringValue yields an empty string when a layout has no
     * EditText. The country is the code at the spinner's position in country_codes, so selected
     * position 2 gives the third code.
     */
    private void getSignUpData() {
        firstname = getStringValue(mFirstnameView);
        lastname = getStringValue(mLastnameView);
        email = getStringValue(mEmailView);
        password = getStringValue(mPasswordView);
        String[] countriesList = getResources().getStringArray(R.array.country_codes);
        country = Arrays.asList(countriesList).get(mCountryView.getSelectedItemPosition());
        language = Locale.getDefault().getLanguage();
    }

    @NonNull private String getStringValue(final TextInputLayout textInputLayout) {
        return textInputLayout.getEditText() != null ? textInputLayout.getEditText().getText().toString() : "";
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

    // Notify listeners of the login flow before leaving the screen.
    @Override public void onBackPressed() {
        // Unlike goToMap, this sends the broadcast whether or not the screen was opened from the
        // inspector handler.
        sendBroadcast();
        super.onBackPressed();
    }

    @Override
    public void onLoginFinished() {
        showProgress(false);
    }

    @Override
    public void goToMap() {
        // Ends the flow after the follow-up login. It broadcasts only when opened from the
        // inspector handler, then returns RESULT_OK to the caller.
        if (openedFromInspectorHandler) {
            sendBroadcast();
        }

        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void sendBroadcast() {
        // Uses LoginActivity's action, so a receiver registered for LoginActivity.BROADCAST_FILTER
        // gets broadcasts from both screens.
        Intent intent = new Intent(LoginActivity.BROADCAST_FILTER);
        LocalBroadcastManager.getInstance(SignUpActivity.this).sendBroadcast(intent);
    }

    private void setSignUpInfoTextWithLinks(){
        // LinkMovementMethod is what lets taps reach the ClickableSpans. The checkbox's content
        // description is set to the same text so it is announced with the checkbox.
        mLinks.setMovementMethod(LinkMovementMethod.getInstance());
        mLinks.setText(getSignUpInfoTextWithLinks(this), TextView.BufferType.SPANNABLE);
        linksCheckBox.setContentDescription(mLinks.getText());
    }

}
