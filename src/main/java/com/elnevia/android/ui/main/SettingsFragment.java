/*
 * Drives the account and settings screen. onCreate builds a user manager and a session manager
 * from the host activity, onViewCreated looks up and wires the views, and onResume decides again
 * which rows are visible each time the screen returns. Taps go to one onClick switch, which starts
 * login, sign-up, edit-account, sharing-settings, language, web-page and share-app flows. Login,
 * sign-up and edit-account are started through the host activity with its request codes, so their
 * results reach the activity rather than this fragment. A touch listener on the version label
 * counts rapid taps in the count and startTime fields, and logging out asks for confirmation
 * before rebuilding this fragment's view.
 */
package com.elnevia.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.R;
import com.elnevia.android.applink.AppLinkConnectActivity;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.session.SessionManager;
import com.elnevia.android.session.SessionManagerImpl;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.android.ui.map.handlers.ShareHandler;
import com.elnevia.android.ui.map.handlers.ShareHandlerDefaultImpl;
import com.elnevia.android.ui.map.handlers.ShareHandlerImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleInterface;
import com.elnevia.android.utils.settingsmodule.SettingsModuleUtils;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.model.W3wSDKModel;
import com.elnevia.sharingsettings.exceptions.AnalyticsCallbackException;
import com.elnevia.sharingsettings.exceptions.ThreeWordAddressProviderException;
import com.elnevia.sharingsettings.language.invalidate.LanguageInvalidatorActivity;
import com.elnevia.usermanagement.EditAccountActivity;
import com.elnevia.usermanagement.LoginActivity;
import com.elnevia.usermanagement.SignUpActivity;
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;
import com.fenrera.resources.webview.WebViewActivity;

import java.util.Locale;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Opened with an ACTION_VIEW intent in openSubmitFeedbackUrl, so the system chooses which
     * installed app shows the page.
     */
    private static final String SUBMIT_FEEDBACK_URL = "https://feedback.example/to/form";
    public static final int VOICE_SETTINGS_REQUEST_CODE = 367;

    private LinearLayout bottomMenu;
    private View tvInvalidate;
    private View tvInvalidateDivider;
    private View appLinkConnect;
    private View appLinkDivider;
    private Button loginBtn;
    private Button signUpBtn;
    private TextView signUpLabel;
    private Button logOutBtn;
    private View updateAccountLine;
    private TextView updateAccountTv;
    private View informationHeader;
    private View latestNewsBtn;
    private View faqBtn;
    private View aboutBtn;
    private View shareAppBtn;
    private TextView languageTv;
    private TextView versionLabel;
    private View btnUpdateLanguage;

    private SessionManager sessionManager;
    /**
     * Host activity, set once in onCreate; intents, toasts and the window flag change all read it,
     * so they assume onCreate has already run.
     */
    private FragmentActivity context;
    private View signShopBtn;
    private UserManager userManager;

    /**
     * Taps counted by the version-label listener in the current five-second window; set to 1 when
     * a window starts and to 0 after the fifth tap.
     */
    private int count = 0;
    /**
     * Time in milliseconds of the first tap in the current window; 0 means no window has started
     * yet.
     */
    private long startTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume and onClick dereference userManager and sessionManager, so both are built here,
        // once per fragment instance, before any view exists.
        context = getActivity();
        userManager = new UserManagerImpl(context);
        // The session manager gets the same userManager instance that onResume and onClick later
        // query through isUserLoggedIn.
        sessionManager = new SessionManagerImpl(context, userManager, new LocationRealmService(context), ShortcutHelper.getInstance(context), AnalyticsEventsFactory.Companion.getInstance());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onResume in the fragment lifecycle, so every view field that onResume
        // dereferences is assigned by then.
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        showStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Report screen for analytics
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(getActivity(), "account");

        //Hide log out and show login and sign up if not signed in
        if (userManager.isUserLoggedIn()) {
            loginBtn.setVisibility(View.GONE);
            signUpLabel.setVisibility(View.GONE);
            signUpBtn.setVisibility(View.GONE);
            logOutBtn.setVisibility(View.VISIBLE);
            updateAccountTv.setVisibility(View.VISIBLE);
            updateAccountLine.setVisibility(View.VISIBLE);
        } else {
            logOutBtn.setVisibility(View.GONE);
            updateAccountTv.setVisibility(View.GONE);
            updateAccountLine.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            signUpLabel.setVisibility(View.VISIBLE);
            signUpBtn.setVisibility(View.VISIBLE);
        }

        // The app-link and invalidate rows are hidden on every resume, whatever the login state.
        appLinkDivider.setVisibility(View.GONE);
        appLinkConnect.setVisibility(View.GONE);

        tvInvalidate.setVisibility(View.GONE);
        tvInvalidateDivider.setVisibility(View.GONE);

        // Shown if the SDK model reports either non-critical updates or new features; with neither
        // it is GONE.
        btnUpdateLanguage.setVisibility(W3wSDKModel.INSTANCE.hasNonCriticalUpdates() || W3wSDKModel.INSTANCE.hasNewFeatures() ? View.VISIBLE : View.GONE);
        // Raises the button by the margin_xx_small dimension in pixels so it draws above
        // neighbouring views; on API 21 and above the outline provider is then cleared, which
        // keeps this raised order but drops the shadow.
        ViewCompat.setTranslationZ(btnUpdateLanguage, getResources().getDimensionPixelSize(R.dimen.margin_xx_small));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Remove the elevation shadow
            btnUpdateLanguage.setOutlineProvider(null);
        }

        //Hide the menu and information views; the account views keep what the branch above set
        bottomMenu.setVisibility(View.GONE);
        informationHeader.setVisibility(View.GONE);
        latestNewsBtn.setVisibility(View.GONE);
        faqBtn.setVisibility(View.GONE);
        aboutBtn.setVisibility(View.GONE);
        shareAppBtn.setVisibility(View.GONE);
        // Padding values are raw pixels, 16 on top only, and are not scaled by screen density.
        versionLabel.setPadding(0, 16, 0, 0);
        signShopBtn.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        setToolbarTitle(view);
        initMenuViews(view);
    }

    private void setToolbarTitle(View rootView) {
        //Set toolbar title
        TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);

        toolbarTitle.setText(getString(R.string.account_menu_navigation_title));
    }

    /**
     * Each field that onResume reads is assigned here; an id missing from the layout would leave
     * its field null and make the first setVisibility call throw.
     */
    private void initMenuViews(View view) {
        loginBtn = view.findViewById(R.id.btn_login);
        signUpBtn = view.findViewById(R.id.btn_signup);
        logOutBtn = view.findViewById(R.id.btn_logout);
        bottomMenu = view.findViewById(R.id.bottom_menu);
        signUpLabel = view.findViewById(R.id.tv_signup_label);
        updateAccountTv = view.findViewById(R.id.tv_update_account);
        updateAccountLine = view.findViewById(R.id.line_update_account);
        informationHeader = view.findViewById(R.id.information_header);
        signShopBtn = view.findViewById(R.id.tv_sign_shop);
        latestNewsBtn = view.findViewById(R.id.tv_latest_news);
        faqBtn = view.findViewById(R.id.tv_faq);
        aboutBtn = view.findViewById(R.id.tv_about);
        shareAppBtn = view.findViewById(R.id.tv_share_app);
        versionLabel = view.findViewById(R.id.version_label);
        btnUpdateLanguage = view.findViewById(R.id.btn_update);
        languageTv = view.findViewById(R.id.tv_language);
        // Must come after versionLabel is looked up, because setVersionName writes into it.
        setVersionName();
        appLinkConnect = view.findViewById(R.id.tv_applink_connect);
        appLinkDivider = view.findViewById(R.id.applink_connect_divider);
        tvInvalidate = view.findViewById(R.id.tv_invalidate);
        tvInvalidateDivider = view.findViewById(R.id.invalidate_divider);
        // Kept local because only its click listener needs it.
        View submitFeedbackBtn = view.findViewById(R.id.tv_submit_feedback);

        // A touch listener rather than a click listener, so each ACTION_DOWN is counted toward the
        // five-tap sequence.
        versionLabel.setOnTouchListener(versionLabelListener);
        // The other rows all share this fragment as their click listener and are told apart by
        // view id in onClick.
        updateAccountTv.setOnClickListener(this);
        submitFeedbackBtn.setOnClickListener(this);
        languageTv.setOnClickListener(this);
        tvInvalidate.setOnClickListener(this);
        // The share-settings row has no field; it is looked up only to attach the listener.
        view.findViewById(R.id.tv_share_settings).setOnClickListener(this);
        signShopBtn.setOnClickListener(this);
        latestNewsBtn.setOnClickListener(this);
        faqBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        shareAppBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        signUpBtn.setOnClickListener(this);
        logOutBtn.setOnClickListener(this);
        appLinkConnect.setOnClickListener(this);
    }

    private void setVersionName() {
        // The version text is fixed here, so the label reads v1.0.
        String versionName = "1.0";

        versionLabel.setText("v" + versionName);
    }

    private void showStatusBar() {
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                Intent loginIntent = new Intent(context, LoginActivity.class);
                // Started on the host activity, so the result arrives in the activity's
                // onActivityResult under LOGIN_REQUEST, not in this fragment.
                getActivity().startActivityForResult(loginIntent, MainActivity.LOGIN_REQUEST);
                break;
            case R.id.btn_signup:
                Intent signUpIntent = new Intent(context, SignUpActivity.class);
                getActivity().startActivityForResult(signUpIntent, MainActivity.SIGNUP_REQUEST_CODE);
                break;
            case R.id.btn_logout:
                showLogOutDialog();
                break;
            case R.id.tv_update_account:
                //Navigate to sign up/edit account screen
                if (userManager.isUserLoggedIn()) {
                    Intent intent = new Intent(context, EditAccountActivity.class);
                    getActivity().startActivityForResult(intent, MainActivity.EDIT_ACCOUNT_REQUEST_CODE);
                    // This break keeps the logged-in path from also falling through to the sign-up
                    // launch below.
                    break;
                }

                // Reached only when no user is logged in, and then sign-up opens instead of
                // account editing.
                Intent intent = new Intent(context, SignUpActivity.class);
                getActivity().startActivityForResult(intent, MainActivity.SIGNUP_REQUEST_CODE);

                break;
            case R.id.tv_share_settings:
                SettingsModuleInterface settingsModuleInterface = new SettingsModuleImpl(context);

                // The shared utility is prepared before the activity starts; the launch may throw
                // either checked exception, which is logged and shown as a short toast so the tap
                // does not crash the screen.
                SettingsModuleUtils.getInstance().setupSharingSettingsActivity();

                try {
                    settingsModuleInterface.startSharingSettingsActivity();
                } catch (AnalyticsCallbackException | ThreeWordAddressProviderException e) {
                    Log.d("Crashlytics", "getSharingText: " + e.getMessage());
                    Toast.makeText(context, "Could not open activity.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_submit_feedback:
                openSubmitFeedbackUrl();
                break;
            case R.id.tv_language:
                SettingsModuleInterface languageInterface = new SettingsModuleImpl(context);

                // Same sequence as the sharing-settings case, but only AnalyticsCallbackException
                // can be thrown here.
                SettingsModuleUtils.getInstance().setupLanguageActivity();

                try {
                    languageInterface.startLanguageActivity();
                } catch (AnalyticsCallbackException e) {
                    Log.d("Crashlytics", "getSharingText: " + e.getMessage());
                    Toast.makeText(context, "Could not open activity.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_applink_connect:
                startActivity(new Intent(context, AppLinkConnectActivity.class));
                break;
            case R.id.tv_invalidate:
                startActivity(new Intent(context, LanguageInvalidatorActivity.class));
                break;
            case R.id.tv_sign_shop:
                // The page address travels in the EXTRA_URL extra; for this row it is a fixed
                // string resource.
                startActivity(new Intent(context, WebViewActivity.class).putExtra("EXTRA_URL", getString(R.string.sign_shop_url)));
                break;
            case R.id.tv_latest_news:
                // The URL resource is a format string; the device language code, for example en,
                // fills its placeholder so the page matches the locale.
                startActivity(new Intent(context, WebViewActivity.class).putExtra("EXTRA_URL", getString(R.string.latest_news_url, Locale.getDefault().getLanguage())));
                break;
            case R.id.tv_faq:
                startActivity(new Intent(context, WebViewActivity.class).putExtra("EXTRA_URL", getString(R.string.faq_url)));
                break;
            case R.id.tv_about:
                openLocalizedAbout();
                break;
            case R.id.tv_share_app:
                showShareAppDialog();
                break;
        }
    }

    // Five taps on the version label within five seconds show the SDK and data versions
    private View.OnTouchListener versionLabelListener = (v, event) -> {
        // Only ACTION_DOWN counts, so one tap is counted once even though it also produces move
        // and up events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Called because the listener consumes the down event, so the view still reports a
            // click, for example to accessibility services.
            v.performClick();
            long time = System.currentTimeMillis();
            // A new window starts on the first tap ever or when more than 5000 ms have passed
            // since the window's first tap: taps at 0, 1, 2, 3 and 4 s reach count 5, while a tap
            // at 6 s restarts at 1.
            if (startTime == 0 || (time - startTime) > 5000) {
                count = 1;
                startTime = time;
            } else {
                count = count + 1;
            }
            // After the toast, count returns to 0 but startTime stays, so a sixth tap inside the
            // same window makes count 1 and four more are needed.
            if (count == 5) {
                StringBuilder logText = new StringBuilder("SDK Version: " + W3wSdk.getInstance().getSDKVersion());
                logText.append("\nData Version: " + W3wSdk.getInstance().getDataVersion());
                Toast.makeText(context, logText.toString(), Toast.LENGTH_LONG).show();
                count = 0;
            }
            // Returning true stops the view's own touch handling for this down event.
            return true;
        }
        return false;
    };

    private void openSubmitFeedbackUrl() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(SUBMIT_FEEDBACK_URL));
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super; login, sign-up and edit-account are launched through the
        // activity, so their results do not come here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showLogOutDialog() {
        // The host activity is read again here and the dialog is skipped when it is null, for
        // example after the fragment has been detached.
        Context context = getActivity();
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.account_logout_confirmation))
                    .setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
                        // After logout the fragment is detached and reattached in one transaction,
                        // which rebuilds its view so onViewCreated and onResume run again and show
                        // the logged-out rows.
                        sessionManager.logout();
                        getFragmentManager()
                                .beginTransaction()
                                .detach(this)
                                .attach(this)
                                .commit();
                    })
                    .setNegativeButton(context.getString(R.string.no), (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    private void openLocalizedAbout() {
        // Uses the same locale-filled format pattern as latest news, here with the about_url
        // resource.
        Intent intent = new Intent(getActivity(), WebViewActivity.class).putExtra("EXTRA_URL", getString(R.string.about_url, Locale.getDefault().getLanguage()));
        startActivity(intent);
    }

    private void showShareAppDialog() {
        // The analytics event is sent before the null check, so it is recorded even when no
        // activity is attached and nothing is shared.
        AnalyticsEventsFactory.Companion.getInstance().viewShareAppEvent();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            //Displaying a dialog with share options
            ShareHandler shareHandler;
            // The default handler is used on API 22 and above, and the other handler on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                shareHandler = new ShareHandlerDefaultImpl();
            } else {
                shareHandler = new ShareHandlerImpl();
            }
            // The store link fills the placeholder in the share text resource, and the handler
            // then shares that text from the activity.
            String text = getString(R.string.account_menu_share_text, "http://play.google.com/store/apps/details?id=com.elnevia.android.china");
            shareHandler.shareAppLink(getActivity(), text);
        }
    }

}
