/*
 * Lets the user choose which parts go into shared location text and shows a live preview of the
 * result. onCreate reads intent extras, binds the views and loads one SharingConfiguration from
 * SettingsPrefManager, then copies it into the switches and format rows. Click and checked-change
 * handlers change that same object, save it after each change and rebuild the preview through
 * Sharing.getShareText. Calling setChecked on a switch runs its checked-change handler, so changes
 * made in code spread through the same paths as taps. The initialized flag keeps those first
 * programmatic changes out of analytics.
 */
package com.elnevia.sharingsettings.sharing;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sharingsettings.R;
import com.elnevia.sharingsettings.SettingsModule;
import com.elnevia.sharingsettings.SettingsPrefManager;
import com.elnevia.sharingsettings.exceptions.AnalyticsCallbackException;
import com.elnevia.sharingsettings.language.LanguageSelector;
import com.elnevia.sharingsettings.model.SharingConfiguration;
import com.fenrera.resources.base.BaseActivity;
import com.fenrera.resources.widget.CheckableImageView;

import java.util.Locale;

/**
 * Activity responsible for sharing settings
 */

public class SharingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SharingActivity.class.getSimpleName();
    /**
     * Intent extra keys read in getIntentData; callers put them on the launching intent.
     */
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String HIDE_COORDINATES = "HIDE_COORDINATES";
    public static final String HIDE_SHARE_ANOTHER_LANGUAGE = "HIDE_SHARE_ANOTHER_LANGUAGE";
    /**
     * Fallback coordinates for the preview when the LATITUDE or LONGITUDE extra is absent.
     */
    private static final double STANDARD_LATITUDE = 51.521251;
    private static final double STANDARD_LONGITUDE = -0.203586;
    private static final String MAIN_APP_PACKAGE = "com.elnevia.android";
    /**
     * Analytics are sent only when the running package name equals this value.
     */
    private static final String PHOTO_APP_PACKAGE = "com.elnevia.photos.android";

    /**
     * Request code for the language picker; onActivityResult only reacts to results that carry it.
     */
    private static final int CODE_REQUEST = 2;

    /* Views */
    private SwitchCompat mSwitchExplainer;
    private SwitchCompat mSwitchWeblink, mSwitch3Word, mSwitchLatLng, mSwitchShareLanguage;
    private SwitchCompat mSwitchAtW3w, mSwitchHashtagW3w;
    private CheckableImageView mIvDegreeWgs, mIvDegreeMinSec, mIvMin;
    private LinearLayout mLlDegrees;
    private View mLlDegreesDivider;
    private TextView mTvSharingTxt, mTvAnotherLanguage;
    private View separatorAtW3w, separatorHashtagW3w;
    private View degreesWgsView, degreeMinSecView, degreeMinView;
    private View toolbar;
    /**
     * Coordinates passed to every preview render; set from the extras or their fallbacks.
     */
    private double mLatitude, mLongitude;

    /* Vars */
    private SettingsPrefManager prefManager;
    /**
     * The one in-memory configuration that every handler reads and writes; onActivityResult
     * replaces it with a fresh copy from preferences.
     */
    private SharingConfiguration sharingConfiguration;
    private boolean hideCoordinates = false;
    private boolean hideShareAnotherLanguage = false;
    private String activeApp;
    /**
     * Stays false until setupSwitch finishes its first pass, so the setChecked calls made while
     * binding send no analytics.
     */
    private boolean initialized = false;
    /**
     * Cached result of checkIfAllCoordinatesUnchecked, read when the lat/lng switch is turned on.
     */
    private boolean allCoordinatesUnchecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activeApp = getApplicationInfo().packageName;
        setContentView(R.layout.activity_sharing_settings);

        // Must run before the hideCoordinates check below and before any preview, because it fills
        // the flags and coordinates.
        getIntentData();
        initViews();

        // The configuration is loaded after initViews has attached the listeners, but before
        // setupSwitch, whose setChecked calls fire those listeners, and the listeners dereference
        // it.
        prefManager = new SettingsPrefManager(this);
        sharingConfiguration = prefManager.getW3wSharing();
        checkSharingLanguageAvailability();
        // Hiding coordinates turns lat/lng off in memory, so the preview and setupSwitch treat it
        // as off.
        if (hideCoordinates) {
            sharingConfiguration.setLatLngChecked(false);
            mSwitchLatLng.setVisibility(View.GONE);
        }
        if (hideShareAnotherLanguage) {
            mSwitchShareLanguage.setVisibility(View.GONE);
        }
        // Runs before setupSwitch so allCoordinatesUnchecked is set, and lat/lng is forced off
        // when no format is chosen.
        checkIfAllCoordinatesUnchecked();
        setupSwitch();
        // Renders the preview even when setupSwitch changed no switch state and so triggered no
        // handler.
        displaySharingTextModel();
        updateAccessibilityTraversalOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            SettingsModule.getInstance().setSharingSettingsActivityScreenName(this);
        } catch (AnalyticsCallbackException e) {
            // Failure to set the analytics screen name is only logged; the screen keeps working.
            Log.d(TAG, "onResume: " + e.getMessage());
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // With no intent the flags stay false and the coordinates stay 0.0, not the fallback
        // values.
        if (intent != null ) {
            hideCoordinates = intent.getBooleanExtra(HIDE_COORDINATES, false);
            mLatitude = intent.getDoubleExtra(LATITUDE, STANDARD_LATITUDE);
            mLongitude = intent.getDoubleExtra(LONGITUDE, STANDARD_LONGITUDE);
            hideShareAnotherLanguage = intent.getBooleanExtra(HIDE_SHARE_ANOTHER_LANGUAGE, false);
        }
    }

    private void initViews() {
        mSwitchExplainer = (SwitchCompat) findViewById(R.id.explainer_text);
        mSwitchExplainer.setOnCheckedChangeListener(this);
        mSwitchWeblink = (SwitchCompat) findViewById(R.id.switch_weblink);
        mSwitchWeblink.setOnCheckedChangeListener(this);
        mSwitch3Word = (SwitchCompat) findViewById(R.id.switch_3_words);
        mSwitch3Word.setOnCheckedChangeListener(this);
        mSwitchLatLng = (SwitchCompat) findViewById(R.id.switch_gps_lat_lng);
        mSwitchLatLng.setOnCheckedChangeListener(this);
        // This switch has both listeners. A tap toggles it and runs onCheckedChanged before
        // onClick, so onClick already sees the new checked state.
        mSwitchShareLanguage = (SwitchCompat) findViewById(R.id.switch_another_language);
        mSwitchShareLanguage.setOnCheckedChangeListener(this);
        mSwitchShareLanguage.setOnClickListener(this);
        mTvAnotherLanguage = (TextView) findViewById(R.id.switch_another_language_text);
        mSwitchAtW3w = (SwitchCompat) findViewById(R.id.switch_at_elnevia);
        mSwitchAtW3w.setOnCheckedChangeListener(this);
        mSwitchHashtagW3w = (SwitchCompat) findViewById(R.id.switch_hashtag_elnevia);
        mSwitchHashtagW3w.setOnCheckedChangeListener(this);

        ////////////////////// separator //////////////////////////////
        separatorAtW3w = findViewById(R.id.at_elnevia_separator);
        separatorHashtagW3w = findViewById(R.id.hashtag_elnevia_separator);

        ////////////////////////   LatLng configurations   ////////////

        degreesWgsView = findViewById(R.id.rl_degree_wgs);
        degreesWgsView.setOnClickListener(this);
        degreeMinSecView = findViewById(R.id.rl_degree_min_sec);
        degreeMinSecView.setOnClickListener(this);
        degreeMinView = findViewById(R.id.rl_degree_min);
        degreeMinView.setOnClickListener(this);

        mIvDegreeWgs = (CheckableImageView) findViewById(R.id.iv_decimal_wgs);
        mIvDegreeMinSec = (CheckableImageView) findViewById(R.id.iv_degree_min_sec);
        mIvMin = (CheckableImageView) findViewById(R.id.iv_degree_min);
        mLlDegrees = (LinearLayout) findViewById(R.id.ll_location);
        mLlDegreesDivider = findViewById(R.id.ll_location_divider);

        mTvSharingTxt = (TextView) findViewById(R.id.tv_sharing_text);

        ////////// set up toolbar
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.account_menu_share_settings));

        // The @ and # switches and their separators are only made visible here; otherwise they
        // keep their layout visibility.
        if(SettingsModule.getInstance().isExtraSettingsVisible()) {
            setExtraSettingsVisible();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setFocusable(true);
        if (SettingsModule.getInstance().isToolbarLight()) {
            toolbar.setBackgroundResource(R.color.white);
            // A toolbar text color of 0 counts as unset and falls back to the primary color.
            title.setTextColor(SettingsModule.getInstance().getToolbarTextColor() != 0 ? SettingsModule.getInstance().getToolbarTextColor() : ContextCompat.getColor(this, R.color.colorPrimary));
        }
        //////////////// Accessibility
        mIvDegreeWgs.setupParentAccessibilityInfo(degreesWgsView);
        mIvDegreeMinSec.setupParentAccessibilityInfo(degreeMinSecView);
        mIvMin.setupParentAccessibilityInfo(degreeMinView);
    }

    private void setExtraSettingsVisible() {
        mSwitchAtW3w.setVisibility(View.VISIBLE);
        mSwitchHashtagW3w.setVisibility(View.VISIBLE);
        separatorAtW3w.setVisibility(View.VISIBLE);
        separatorHashtagW3w.setVisibility(View.VISIBLE);
    }

    private void setupSwitch() {
        mSwitchExplainer.setChecked(sharingConfiguration.isExplainerChecked());
        mSwitchWeblink.setChecked(sharingConfiguration.isWeblinkChecked());
        mSwitch3Word.setChecked(sharingConfiguration.is3WordsChecked());
        // If this changes the switch state, the lat/lng handler runs and calls setupSwitch again.
        // That nested call sets the same value, so it fires no further change.
        mSwitchLatLng.setChecked(sharingConfiguration.isLatLngChecked());
        setCheckableImageState(mIvDegreeWgs, sharingConfiguration.isDegreesWgsChecked());
        setCheckableImageState(mIvDegreeMinSec, sharingConfiguration.isDegreeMinSecChecked());
        setCheckableImageState(mIvMin, sharingConfiguration.isDegreeMinChecked());
        mSwitchShareLanguage.setChecked(sharingConfiguration.isAnotherLanguageChecked());

        // The language label is only filled in when another language is on. When it is off, the
        // label is left as it was.
        if (sharingConfiguration.isAnotherLanguageChecked()) {
            setupAnotherLanguageText();
        }
        mSwitchAtW3w.setChecked(sharingConfiguration.isAtW3wChecked());
        mSwitchHashtagW3w.setChecked(sharingConfiguration.isHashtagW3wChecked());
        // Set after the first full pass. From here on, handler calls count as user changes for
        // analytics.
        initialized = true;
    }

    /**
     * If the stored sharing language is not among the SDK's available languages, it falls back to
     * the map language and the option is turned off. This is saved at once, before any switch
     * reads the flag.
     */
    private void checkSharingLanguageAvailability() {
        if (sharingConfiguration.isAnotherLanguageChecked()) {
            String languageCode = sharingConfiguration.getSharingLanguageCode();
            if (!W3wSdk.getInstance().getAvailableLanguages().contains(languageCode)) {
                sharingConfiguration.setSharingLanguageCode(sharingConfiguration.getMapLanguageCode());
                sharingConfiguration.setAnotherLanguageChecked(false);
                prefManager.saveSharingConfiguration(sharingConfiguration);
            }
        }
    }

    private void setupAnotherLanguageText() {
        String language = sharingConfiguration.getSharingLanguageCode();
        mTvAnotherLanguage.setVisibility(View.VISIBLE);
        // Builds a Locale from the bare language code, so the label is that language's name in the
        // device's default locale, e.g. "de" shows as "German" on an English device.
        Locale locale = new Locale(language);
        mTvAnotherLanguage.setText(locale.getDisplayName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each format row flips its flag and updates its check image. Unchecking the last chosen
        // format can then force the lat/lng switch off. After that the preview is rebuilt and the
        // configuration saved.
        if (id == R.id.rl_degree_wgs) {
            sharingConfiguration.setDegreesWgsChecked(!sharingConfiguration.isDegreesWgsChecked());
            sendSettingsAnalytics(id, sharingConfiguration.isDegreesWgsChecked());
            setCheckableImageState(mIvDegreeWgs, sharingConfiguration.isDegreesWgsChecked());
            displaySharingTextModel();
            prefManager.saveSharingConfiguration(sharingConfiguration);
        } else if (id == R.id.rl_degree_min_sec) {
            sharingConfiguration.setDegreeMinSecChecked(!sharingConfiguration.isDegreeMinSecChecked());
            sendSettingsAnalytics(id, sharingConfiguration.isDegreeMinSecChecked());
            setCheckableImageState(mIvDegreeMinSec, sharingConfiguration.isDegreeMinSecChecked());
            displaySharingTextModel();
            prefManager.saveSharingConfiguration(sharingConfiguration);
        } else if (id == R.id.rl_degree_min) {
            sharingConfiguration.setDegreeMinChecked(!sharingConfiguration.isDegreeMinChecked());
            sendSettingsAnalytics(id, sharingConfiguration.isDegreeMinChecked());
            setCheckableImageState(mIvMin, sharingConfiguration.isDegreeMinChecked());
            displaySharingTextModel();
            prefManager.saveSharingConfiguration(sharingConfiguration);
        } else if (id == R.id.switch_another_language) {
            if (sharingConfiguration.isAnotherLanguageChecked()) {
                Intent intent = new Intent(SharingActivity.this, LanguageSelector.class)
                        .putExtra("EXTRA_IS_SHARING_SETTINGS", true);
                startActivityForResult(intent, CODE_REQUEST);
            } else {
                sharingConfiguration.setSharingLanguageCode(sharingConfiguration.getMapLanguageCode());
                prefManager.saveSharingConfiguration(sharingConfiguration);
                mTvAnotherLanguage.setVisibility(View.GONE);
            }
        }
        // Visibility and check state may have changed, so the screen-reader order is worked out
        // again.
        updateAccessibilityTraversalOrder();
    }

    private void setCheckableImageState(CheckableImageView checkableImageView, boolean isChecked) {
        checkableImageView.setChecked(isChecked);
        // Only unchecking can leave all three formats off, so only then is the all-unchecked state
        // checked again.
        if (!isChecked) {
            checkIfAllCoordinatesUnchecked();
        }
    }

    private void displaySharingTextModel() {
        // A new Sharing is built for each render, using the current coordinates and configuration.
        Sharing sharing = new Sharing();
        String textModel = sharing.getShareText(SharingActivity.this, new LatLng(mLatitude, mLongitude), sharingConfiguration);
        mTvSharingTxt.setText(textModel);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.switch_weblink) {
            sharingConfiguration.setWeblinkChecked(isChecked);
            sendSettingsAnalytics(id, isChecked);
            // Weblink and three-word text cannot both be off. Example: with three words off,
            // turning weblink off sets three words on in the configuration and on its switch,
            // which runs that switch's own handler too.
            if (!isChecked && !sharingConfiguration.is3WordsChecked()) {
                sharingConfiguration.set3WordsChecked(true);
                mSwitch3Word.setChecked(true);
            }
            prefManager.saveSharingConfiguration(sharingConfiguration);
            displaySharingTextModel();
        } else if (id == R.id.switch_3_words) {
            sharingConfiguration.set3WordsChecked(isChecked);
            sendSettingsAnalytics(id, isChecked);
            // The same rule seen from the other side: turning three words off while weblink is off
            // turns weblink back on.
            if (!isChecked && !sharingConfiguration.isWeblinkChecked()) {
                sharingConfiguration.setWeblinkChecked(true);
                mSwitchWeblink.setChecked(true);
            }
            prefManager.saveSharingConfiguration(sharingConfiguration);
            displaySharingTextModel();
        } else if (id == R.id.switch_gps_lat_lng) {
            sharingConfiguration.setLatLngChecked(isChecked);
            sendSettingsAnalytics(id, isChecked);
            // Turning lat/lng on with no format chosen selects the degrees-WGS format by default,
            // and its analytics event is sent as well.
            if (isChecked && allCoordinatesUnchecked) {
                sharingConfiguration.setDegreesWgsChecked(true);
                sendSettingsAnalytics(R.id.rl_degree_wgs, true);
            }
            mLlDegrees.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mLlDegreesDivider.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Turning lat/lng off clears the DMS and DDM flags but leaves the degrees-WGS flag as
            // it was, so turning lat/lng back on restores it.
            if (!isChecked) {
                sharingConfiguration.setDegreeMinSecChecked(false);
                sharingConfiguration.setDegreeMinChecked(false);
            }
            // Copies the whole configuration back into the views so the check images match the
            // flags just changed.
            setupSwitch();
            prefManager.saveSharingConfiguration(sharingConfiguration);
            displaySharingTextModel();
        } else if (id == R.id.switch_another_language) {
            sharingConfiguration.setAnotherLanguageChecked(isChecked);
            sendSettingsAnalytics(id, isChecked);
            prefManager.saveSharingConfiguration(sharingConfiguration);
            displaySharingTextModel();
        } else if (id == R.id.switch_at_elnevia) {
            sharingConfiguration.setAtW3wChecked(isChecked);
            sendSettingsAnalytics(id, isChecked);
            prefManager.saveSharingConfiguration(sharingConfiguration);
            displaySharingTextModel();
        } else if (id == R.id.switch_hashtag_elnevia) {
            sharingConfiguration.setHashtagW3wChecked(isChecked);
            sendSettingsAnalytics(id, isChecked);
            prefManager.saveSharingConfiguration(sharingConfiguration);
            displaySharingTextModel();
        } else if (id == R.id.explainer_text) {
            sharingConfiguration.setExplainerChecked(isChecked);
            sendSettingsAnalytics(id, isChecked);
            prefManager.saveSharingConfiguration(sharingConfiguration);
            displaySharingTextModel();
            // Turning the explainer on also turns weblink on. If weblink was off, its handler runs
            // and saves again.
            if (isChecked) {
                mSwitchWeblink.setChecked(true);
            }
        }
        updateAccessibilityTraversalOrder();
    }

    /**
     * Send analytics for share_settings_* events
     *
     * @param viewId    id of the changed setting view
     * @param isChecked new state of the setting
     */
    private void sendSettingsAnalytics(int viewId, boolean isChecked) {
        // Events go only to the photo app's analytics, and only after the first binding. An id
        // with no branch here, such as the explainer switch, sends nothing.
        if (activeApp.equals(PHOTO_APP_PACKAGE)) {
            if (initialized) {
                if (viewId == R.id.switch_weblink) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_weblink", isChecked);
                } else if (viewId == R.id.switch_3_words) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_3wa", isChecked);
                } else if (viewId == R.id.switch_gps_lat_lng) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_latlong", isChecked);
                } else if (viewId == R.id.switch_another_language) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_anotherlanguage", isChecked);
                } else if (viewId == R.id.switch_at_elnevia) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_at_elnevia", isChecked);
                } else if (viewId == R.id.switch_hashtag_elnevia) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_tag_elnevia", isChecked);
                } else if (viewId == R.id.rl_degree_wgs) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_latlong_dd", isChecked);
                } else if (viewId == R.id.rl_degree_min_sec) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_latlong_dms", isChecked);
                } else if (viewId == R.id.rl_degree_min) {
                    AnalyticsEventsFactory.Companion.getPhotoInstance()
                            .shareSettingsActionEvent("share_settings_latlong_ddm", isChecked);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the language picker request are handled here.
        if (CODE_REQUEST == requestCode) {
            if (resultCode == RESULT_OK) {
                // On success the configuration is read again from preferences, replacing the
                // in-memory object, before the label and preview are refreshed.
                sharingConfiguration = prefManager.getW3wSharing();
                setupAnotherLanguageText();
                displaySharingTextModel();
            } else {
                // A cancelled or failed pick turns the switch back off. Its handler then stores
                // the flag as false and saves.
                mSwitchShareLanguage.setChecked(false);
            }
        }
    }

    private void checkIfAllCoordinatesUnchecked() {
        allCoordinatesUnchecked = !sharingConfiguration.isDegreesWgsChecked()
                && !sharingConfiguration.isDegreeMinChecked()
                && !sharingConfiguration.isDegreeMinSecChecked();
        // With no format chosen, the lat/lng switch is forced off. If it was on, its handler then
        // hides the format rows.
        if (allCoordinatesUnchecked) {
            mSwitchLatLng.setChecked(false);
        }
    }

    /**
     * Updates the activity components accessibility traversal order.
     */
    private void updateAccessibilityTraversalOrder() {
        // Traversal-order APIs exist only from API 22. On older releases the default focus order
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            toolbar.setAccessibilityTraversalAfter(getToolbarTraversalAfter());
            mSwitchLatLng.setAccessibilityTraversalBefore(getSwitchLatLngTraversalBefore());
            mSwitchShareLanguage.setAccessibilityTraversalBefore(getSwitchShareLanguageTraversalBefore());
            mSwitchShareLanguage.setAccessibilityTraversalAfter(getSwitchShareLanguageTraversalAfter());
            mSwitchAtW3w.setAccessibilityTraversalAfter(getSwitchAtW3wTraversalAfter());
            degreeMinView.setAccessibilityTraversalBefore(getDegreeMinViewTraversalBefore());

        }
    }

    private int getSwitchLatLngTraversalBefore() {
        if (mSwitchLatLng.isChecked()) {
            // When lat/lng is on, the format rows follow it. Otherwise focus jumps to the @ switch
            // if shown, else to the language switch.
            return degreesWgsView.getId();
        } else if (mSwitchAtW3w.getVisibility() == View.VISIBLE) {
            return mSwitchAtW3w.getId();
        } else {
            return mSwitchShareLanguage.getId();
        }
    }

    private int getDegreeMinViewTraversalBefore() {
        // The DDM row is the last format row, so it leads to the @ switch when shown, else to the
        // language switch.
        if (mSwitchAtW3w.getVisibility() == View.VISIBLE) {
            return mSwitchAtW3w.getId();
        } else {
            return mSwitchShareLanguage.getId();
        }
    }

    private int getSwitchShareLanguageTraversalBefore() {
        // When the language label is shown, it comes before the language switch. Otherwise the
        // switch points to the toolbar.
        if (mTvAnotherLanguage.getVisibility() == View.VISIBLE) {
            return mTvAnotherLanguage.getId();
        } else {
            return toolbar.getId();
        }
    }

    private int getSwitchShareLanguageTraversalAfter() {
        // Chooses the nearest visible control above the language switch: the # switch, then the
        // DDM row, then the lat/lng switch.
        if (mSwitchHashtagW3w.getVisibility() == View.VISIBLE) {
            return mSwitchHashtagW3w.getId();
        } else if (degreeMinView.getVisibility() == View.VISIBLE) {
            return degreeMinView.getId();
        } else {
            return mSwitchLatLng.getId();
        }
    }

    private int getSwitchAtW3wTraversalAfter() {
        // When lat/lng is on, the @ switch follows the DDM row. Otherwise it follows the lat/lng
        // switch.
        if (mSwitchLatLng.isChecked()) {
            return degreeMinView.getId();
        } else {
            return mSwitchLatLng.getId();
        }
    }

    private int getToolbarTraversalAfter() {
        // The toolbar points to the language label when shown, else to the language switch.
        if (mTvAnotherLanguage.getVisibility() == View.VISIBLE) {
            return mTvAnotherLanguage.getId();
        } else {
            return mSwitchShareLanguage.getId();
        }
    }

}
