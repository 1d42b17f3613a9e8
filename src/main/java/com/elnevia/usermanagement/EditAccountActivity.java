/*
 * Shows the cached user's name, email and country for editing, checks that both names are filled
 * and sends an update with the stored auth token. The cached User is changed and saved through
 * UserManager only after the server confirms. Opening ChangePasswordActivity can return a new
 * password, which starts a fresh login whose token replaces the stored one. When no user is
 * cached, or any logout is reported, the screen finishes with a "UserLoggedOut" result for its own
 * caller. Countries are matched by index between the localized spinner list and
 * R.array.country_codes, so both must keep the same order.
 */
package com.elnevia.usermanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;
import com.elnevia.usermanagement.utils.AppUtils;
import com.elnevia.usermanagement.utils.SpinnerUtils;
import com.fenrera.resources.base.BaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class EditAccountActivity extends BaseActivity implements View.OnClickListener, LogoutCallback {

    /**
     * Request code that identifies the ChangePasswordActivity result in onActivityResult.
     */
    private static final int CHANGE_PASSWORD_REQUEST = 644;
    private TextInputLayout mFirstnameView;
    private TextInputLayout mLastnameView;
    private TextInputLayout mEmailView;
    private AppCompatSpinner mCountryView;
    private View fakeView;
    private ProgressBar mProgress;
    /**
     * countryCode, firstname and lastname are a snapshot taken by getNewUserData when Save is
     * pressed. updateUserInfo writes this snapshot into the cache after success, so edits made
     * while the request is running are not stored.
     */
    private String countryCode;
    private String firstname;
    private String lastname;
    private CallbackInterface<W3WApiResponse> updateUserRestCallback;
    private ApiInterface apiInterface;
    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to exist before initViews, because setData reads the cached user from it.
        userManager = new UserManagerImpl(this);
        if (ApiInterfaceProvider.INSTANCE.getApiInterface() != null) {
            apiInterface = ApiInterfaceProvider.INSTANCE.getApiInterface();
        } else {
            throw new IllegalArgumentException("You need to provide an API interface");
        }
        setContentView(R.layout.activity_edit_account);
        initViews();

        //init rest callbackInterface
        updateUserRestCallback = new AbstractCallbackInterface<W3WApiResponse>(this) {
            // Progress is hidden first. The cache is written only after the server confirms, so a
            // failed update leaves the stored user unchanged.
            @Override
            public void success(W3WApiResponse result) {
                showProgress(false);
                updateUserInfo();
                showPositiveFeedback();
            }

            @Override
            @UiThread
            public void failure(@NonNull String errorMessage, @NonNull String errorCode, int statusCode) {
                super.failure(errorMessage, errorCode, statusCode);
                showProgress(false);
                AppUtils.getInstance().handleError(EditAccountActivity.this, errorMessage, errorCode);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(this, "account_edit");
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.account_edit_navigation_title));
        mFirstnameView = (TextInputLayout) findViewById(R.id.update_firstname);
        mLastnameView = (TextInputLayout) findViewById(R.id.update_lastname);
        mEmailView = (TextInputLayout) findViewById(R.id.update_email);
        mCountryView = (AppCompatSpinner) findViewById(R.id.update_country);
        mProgress = (ProgressBar) findViewById(R.id.update_progress);
        fakeView = findViewById(R.id.fake_view);
        setData();
    }

    /**
     * Fills the fields from the cached user. The buttons get their listeners only when a user
     * exists; otherwise the screen finishes at once with a logout result.
     */
    private void setData() {
        //set user info from cache
        User user = userManager.getUser();
        if (user != null) {
            if (mFirstnameView.getEditText() != null) {
                mFirstnameView.getEditText().setText(user.getFirstname());
            }
            if (mLastnameView.getEditText() != null) {
                mLastnameView.getEditText().setText(user.getLastname());
            }
            if (mEmailView.getEditText() != null) {
                mEmailView.getEditText().setText(user.getEmail());
            }
            findViewById(R.id.btn_save).setOnClickListener(this);
            findViewById(R.id.btn_change_password).setOnClickListener(this);
            // Every touch on fakeView is consumed, so it never reaches the views beneath. Only the
            // finger lift (ACTION_UP) is turned into a click.
            fakeView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            });
            setCountrySpinner(user.getCountry_iso());
        } else {
            passTheLogout();
        }
    }

    private void setCountrySpinner(String countryCode) {
        List<String> countriesList = SpinnerUtils.getCountriesLocalized(this);
        ArrayAdapter<String> countryAdapter = SpinnerUtils.getInstance().getSpinnerAdapter(this, countriesList, R.layout.item_spinner, R.layout.item_spinner_dropdown);
        mCountryView.setAdapter(countryAdapter);
        // The cached ISO code is looked up in country_codes, and that index selects the same row
        // of the localized list. For example, a code at index 3 selects row 3.
        mCountryView.setSelection(Arrays.asList(getResources().getStringArray(R.array.country_codes)).indexOf(countryCode));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            attemptUpdateUser();
        } else if (view.getId() == R.id.btn_change_password) {
            // The auth token is added only when a user is cached; otherwise ChangePasswordActivity
            // reads a null token.
            final Intent passwordIntent = new Intent(this, ChangePasswordActivity.class);
            if (userManager.getUser() != null) {
                passwordIntent.putExtra(ChangePasswordActivity.AUTH_TOKEN_EXTRA, userManager.getUser().getAuthToken());
            }
            startActivityForResult(passwordIntent, CHANGE_PASSWORD_REQUEST);
        }

    }

    @UiThread
    private void showPositiveFeedback() {
        Toast.makeText(this, getString(R.string.account_edit_saved), Toast.LENGTH_SHORT).show();
    }

    @UiThread
    private void updateUserInfo() {
        User user = userManager.getUser();
        if (user != null) {
            user.setFirstname(firstname);
            user.setLastname(lastname);
            user.setCountry_iso(countryCode);
            // The stored country is the code's index in country_codes, written as text. A code at
            // index 5 is saved as "5".
            final String country = String.valueOf(Arrays.asList(getResources().getStringArray(R.array.country_codes)).indexOf(countryCode));
            user.setCountry(country);
            userManager.saveUser(user);
        }
    }

    /**
     * Clears old errors, takes a snapshot of the fields and validates before sending. No request
     * goes out when the email EditText or the cached user is missing. The email is sent from the
     * field but is never written back to the cache.
     */
    private void attemptUpdateUser() {
        resetErrors();
        getNewUserData();
        if (isDataValid()) {
            showProgress(true);
            Map<String, Object> updateUserParams;
            if (mEmailView.getEditText() != null && userManager.getUser() != null) {
                updateUserParams = ParamsBuilder.buildUpdateUserParams(firstname, lastname,
                        mEmailView.getEditText().getText().toString(), countryCode, userManager.getUser().getAuthToken());
                apiInterface.updateUser(updateUserParams, updateUserRestCallback);
            }
        }
    }

    private void resetErrors() {
        mFirstnameView.setError(null);
        mLastnameView.setError(null);
    }

    /**
     * The spinner position indexes country_codes directly, relying on the same ordering that
     * setCountrySpinner uses.
     */
    private void getNewUserData() {
        firstname = mFirstnameView.getEditText().getText().toString();
        lastname = mLastnameView.getEditText().getText().toString();
        countryCode = Arrays.asList(getResources().getStringArray(R.array.country_codes)).get(mCountryView.getSelectedItemPosition());
    }

    /**
     * Both fields are checked so that both errors can show at once. The first name is checked
     * last, so when both are empty the focus lands on the first name field.
     */
    private boolean isDataValid() {
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(lastname)) {
            mLastnameView.setError(getString(R.string.form_error_field_required));
            focusView = mLastnameView;
            cancel = true;
        }
        if (TextUtils.isEmpty(firstname)) {
            mFirstnameView.setError(getString(R.string.form_error_field_required));
            focusView = mFirstnameView;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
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

    /**
     * A null data Intent, for example when ChangePasswordActivity closes without setting a result,
     * is ignored. A changed flag together with a password starts a login with the cached email and
     * the new password. A "UserLoggedOut" flag closes this screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_PASSWORD_REQUEST && data != null) {
            String password = data.getStringExtra(ChangePasswordActivity.NEW_PASSWORD);
            if (data.getBooleanExtra(ChangePasswordActivity.PASSWORD_CHANGED, false) && password != null) {
                final Map<String, Object> loginParams = ParamsBuilder.buildLoginParams(userManager.getUser().getEmail(), password);
                apiInterface.login(loginParams, loginRestCallback);
            }
            if (data.getBooleanExtra("UserLoggedOut", false)) {
                passTheLogout();
            }
        }
    }

    /**
     * Returns RESULT_OK with "UserLoggedOut" to the caller and finishes. This is the same contract
     * that ChangePasswordActivity uses toward this screen.
     */
    private void passTheLogout() {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("UserLoggedOut", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onLogoutDetected() {
        passTheLogout();
    }

    // Perform a login after a successful password change
    // only to refresh the session token :/
    private final CallbackInterface<W3WApiResponse> loginRestCallback = new CallbackInterface<W3WApiResponse>() {
        // The stored token is replaced only when the response carries a non-empty one. A null or
        // empty token leaves the cached token untouched.
        @Override
        public void success(W3WApiResponse result) {
            showProgress(false);
            if (result.getAuthToken() != null && !result.getAuthToken().isEmpty()) {
                final User user = userManager.getUser();
                if (user != null) {
                    user.setAuthToken(result.getAuthToken());
                    userManager.saveUser(user);
                }
            }
        }

        // This is a plain CallbackInterface rather than the abstract base, so there is no base
        // failure handling. The error goes straight to AppUtils.
        @Override
        public void failure(@NonNull String errorMessage, @NonNull String errorCode, int statusCode) {
            showProgress(false);
            AppUtils.getInstance().handleError(EditAccountActivity.this, errorMessage, errorCode);
        }
    };
}
