/*
 * Runs a search screen where typed text or speech is turned into three-word address and place
 * results, and a chosen result is handed back as coordinates. Each keystroke cancels the previous
 * SearchTask and starts a new one. Voice input goes through the inherited recogniser, which
 * reports back via the VoiceSearchCallbacks methods. Results, saved locations from
 * LocationRealmService and the server-side search history all feed one LocationsAdapter. A tapped
 * item is resolved through W3wSdk or the predictions API and ends the activity through
 * setActivityResult. Setup needs a current dialect: without one, the language selector runs first
 * and performInitialSetup waits for onActivityResult.
 */
package com.elnevia.android.ui.search;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.R;
import com.elnevia.android.mapconnectornetwork.CallbackInterface;
import com.elnevia.android.mapconnectornetwork.PredictionsApi;
import com.elnevia.android.mapconnectornetwork.model.GeocodeResult;
import com.elnevia.android.realm.LocationRealm;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.session.SessionManagerImpl;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.android.ui.main.MainActivity;
import com.elnevia.android.ui.search.adapter.LocationsAdapter;
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleInterface;
import com.elnevia.android.ui.voicesearch.VoiceSearchActivity;
import com.elnevia.android.ui.voicesearch.VoiceSearchAvailability;
import com.elnevia.android.ui.voicesearch.VoiceSearchAvailabilityImpl;
import com.elnevia.android.ui.voicesearch.VoiceSearchCallbacks;
import com.elnevia.android.utils.CrashlyticsLogger;
import com.elnevia.android.utils.DownloadAppUtils;
import com.elnevia.android.utils.IntentUtils;
import com.elnevia.mapconnector.chinashift.ChinaCoordinateUtil;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapfactory.PredictionsApiFactory;
import com.elnevia.mapsearch.model.SearchHeader;
import com.elnevia.mapsearch.ui.search.CustomTypeFaceSpan;
import com.elnevia.mapsearch.ui.search.KeyboardHandlerImpl;
import com.elnevia.mapsearch.ui.search.KeyboardStateListener;
import com.elnevia.mapsearch.ui.search.SearchResultCallback;
import com.elnevia.mapsearch.ui.search.SearchTask;
import com.elnevia.mapsearch.utils.SearchInputValidator;
import com.elnevia.networkmodule.AbstractCallbackInterface;
import com.elnevia.networkmodule.ApiInterface;
import com.elnevia.networkmodule.LogoutCallback;
import com.elnevia.networkmodule.ParamsBuilder;
import com.elnevia.networkmodule.SearchHistoryResponse;
import com.elnevia.networkmodule.model.SearchHistoryItem;
import com.elnevia.networkmodule.model.User;
import com.elnevia.networkmodule.model.W3WApiResponse;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.SearchResult;
import com.elnevia.sdkwrapper.model.W3wSDKDialect;
import com.elnevia.sdkwrapper.model.W3wSDKModel;
import com.elnevia.sharingsettings.language.LanguageSelector;
import com.elnevia.usermanagement.ApiInterfaceProvider;
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;
import com.elnevia.usermanagement.utils.AppUtils;
import com.fenrera.resources.AppConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Owns all search UI state itself: isListening, searchString, searchHistoryItems and the current
 * SearchTask are read and written by the text, voice and item callbacks below, all on the UI
 * thread apart from the recogniser hand-off in prepareRecogniserFinished.
 */
public class SearchActivity extends VoiceSearchActivity implements View.OnClickListener, TextWatcher, OnItemSearchPressed, TextView.OnEditorActionListener, VoiceSearchCallbacks, OnClearSearchHistoryPressed, OnDeleteLocation, LogoutCallback, PermissionViewAnimationListener {

    /**
     * Matched in onActivityResult so setup resumes after the language selector started from
     * onCreate returns.
     */
    private static final int LANGUAGE_SELECTOR_REQUEST_CODE = 200;

    /**
     * Matched in onRequestPermissionsResult for the RECORD_AUDIO request made by
     * askAudioRecordingPermission.
     */
    private static final int PERMISSION_REQUEST_RECORD_AUDIO = 0;

    /**
     * Read from the launching intent in setCurrentLocation, defaulting to 0 when the extras are
     * absent, and used as the location bias for each SearchTask and the adapter.
     */
    private double mCurrentLat;
    private double mCurrentLng;
    private EditText etSearch;
    private RecyclerView mRecyclerSearch;
    private LinearLayout noResultsLayout;
    private TextView searchNoResultMainMessage;
    private ImageView searchNoResultIcon;
    private TextView tvNoResults3wa;
    private TextView tvNoResultsPlaces;
    private TextView tvNoResultsStreet;
    private ImageButton ibMicrophone;
    private View microphoneAnimationLayout;
    private ImageView ivNuanceLogo;
    /**
     * Written only by handleSearchUiChanges; handleVoiceSearch reads it to decide whether the
     * microphone button starts or stops listening.
     */
    private boolean isListening;
    /**
     * Replaced by each startMicrophoneAnimation call; back navigation checks isRunning to know
     * whether a voice session must be stopped first.
     */
    private AnimatorSet animatorSet;
    private LocationRealmService locationRealmService;
    private LocationsAdapter mLocationsAdapter;
    /**
     * Last history page received from the server; saveToSearchHistory checks it to avoid posting
     * an address that is already listed, and it stays null until a fetch succeeds.
     */
    private List<SearchHistoryItem> searchHistoryItems;
    private PredictionsApi predictionsApi;
    /**
     * Latest text from onTextChanged; checked by isValidInput and sent as the query in analytics
     * events when a result is picked.
     */
    private String searchString = "";
    private com.elnevia.networkmodule.CallbackInterface<W3WApiResponse> deleteSearchHistoryCallback;
    private com.elnevia.networkmodule.CallbackInterface<SearchHistoryResponse> getSearchHistoryCallback;
    private com.elnevia.networkmodule.CallbackInterface<W3WApiResponse> saveToSearchHistoryCallback;
    /**
     * Set when the recogniser is ready while the permission layout is still showing, so listening
     * is deferred until onHideAnimationEnd.
     */
    private boolean shouldInitVoiceLanguageAndListen;
    private SessionManagerImpl sessionManager;
    /**
     * At most one search runs at a time; onTextChanged cancels this one before starting the next.
     */
    private SearchTask searchTask;
    private ApiInterface apiInterface;
    private UserManager userManager;
    /**
     * Built at field initialisation with this activity as its animation listener; its views are
     * attached later in initViews, so it must not animate before then.
     */
    private PermissionViewAnimator permissionViewAnimator = new PermissionViewAnimator(this);
    private VoiceSearchAvailability voiceSearchAvailability;

    /**
     * Uses only the first geocode result; a missing list, geometry or location ends silently
     * without returning anything, and failures are ignored, so the screen simply stays open.
     */
    private final CallbackInterface<List<GeocodeResult>> mRestCallbackGeocode = new CallbackInterface<List<GeocodeResult>>() {
        @Override
        public void success(List<GeocodeResult> geocodeResults) {
            if (geocodeResults == null || geocodeResults.isEmpty()) return;

            GeocodeResult.Geometry geometry = geocodeResults.get(0).getGeometry();
            if (geometry == null) return;

            GeocodeResult.Geometry.Location location = geometry.getLocation();
            if (location == null) return;

            LatLngLocation latLng = new LatLngLocation(location.getLat(), location.getLng());
            returnPredictionResultIntent(latLng);
        }

        @Override
        public void failure(String title, String description) {

        }
    };

    /**
     * The recogniser may report from another thread, hence runOnUiThread; if the permission layout
     * is still visible, listening waits for its hide animation to end.
     */
    @Override
    public void prepareRecogniserFinished() {
        if (!permissionViewAnimator.isAnimationLayoutVisible()) {
            runOnUiThread(() -> listen());
        } else {
            shouldInitVoiceLanguageAndListen = true;
        }
    }

    @Override
    public void onVoiceSearchSuggestion(@NotNull String threeWordAddress, @NotNull String language) {
        // not needed for search activity
    }

    /**
     * Leaves listening mode before showing results so the text field and microphone are restored,
     * then lists the spoken matches under the results header.
     */
    @Override
    public void onVoiceResultsRetrieved(@NonNull List<SearchResult> results) {
        handleSearchUiChanges(false);

        if (mLocationsAdapter != null) {
            mLocationsAdapter.setFilter(buildListWithHeader(results, new SearchHeader(getString(R.string.search_results_title), false)));
            handleNoResultsLayout(results);
        }
    }

    @Override
    public void displayRestart() {
    }

    /**
     * Shows the recogniser's error text in a dialog that can be dismissed; listening state is not
     * changed here.
     */
    @Override
    public void error(@NonNull String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(true)
                .show();
    }

    @Override
    public void disableVoiceInput() {
        // not needed for search activity
    }

    @Override
    public void enableVoiceInput() {
        ibMicrophone.setEnabled(true);
    }

    /**
     * The voice availability flag goes into the bundle handed to the parent's onCreate; a null
     * bundle (first launch) is replaced with an empty one so the flag can always be passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        voiceSearchAvailability = new VoiceSearchAvailabilityImpl();
        if (savedInstanceState == null) savedInstanceState = new Bundle();
        savedInstanceState.putBoolean("extraVoiceSearchAvailability", voiceSearchAvailability.isVoiceSearchAvailable());
        super.onCreate(savedInstanceState);

        // Setup cannot continue without a provided API interface, so the activity fails fast here.
        if (ApiInterfaceProvider.INSTANCE.getApiInterface() == null) {
            throw new IllegalArgumentException("You need to provide an API interface");
        }

        setInitialCrashlyticsEvents();
        // With no dialect chosen yet, the language selector runs first and performInitialSetup is
        // called from onActivityResult instead of now.
        W3wSDKDialect dialect = W3wSDKModel.INSTANCE.getCurrentDialect();
        if (dialect == null) {
            Intent languageSelectorIntent = new Intent(this, LanguageSelector.class);
            languageSelectorIntent.putExtra("EXTRA_IS_STARTUP_FLOW", true);
            startActivityForResult(languageSelectorIntent, LANGUAGE_SELECTOR_REQUEST_CODE);
        } else {
            performInitialSetup();
        }
    }

    /**
     * Order matters: userManager must exist before createCallbacks, setContentView before
     * initViews, setCurrentLocation before setupAdapter because the adapter captures the
     * coordinates, and the adapter before displaySearchUi, which may fill it with history.
     */
    private void performInitialSetup() {
        this.apiInterface = ApiInterfaceProvider.INSTANCE.getApiInterface();
        this.userManager = new UserManagerImpl(this);
        locationRealmService = new LocationRealmService(this);
        createCallbacks();

        setContentView(R.layout.activity_search);

        initViews();
        setCurrentLocation();
        setupSearchView();
        setupAdapter();
        setupPredictionsApi();

        Intent intent = getIntent();
        displaySearchUi();

        // Launch actions decide the extra behaviour: the voice shortcut starts voice search only
        // when it is available, the text shortcut just reports usage, and the onboarding action
        // hides the keyboard and starts voice search.
        if (intent == null) return;
        String action = intent.getAction();

        if ("com.elnevia.android.action.SHORTCUT_VOICE_SEARCH".equalsIgnoreCase(action)) {
            ShortcutHelper.getInstance(this).reportShortcutUsed("voice_search");
            if (voiceSearchAvailability.isVoiceSearchAvailable()) {
                handleVoiceSearch();
            }
        } else if ("com.elnevia.android.action.SHORTCUT_SEARCH".equalsIgnoreCase(action)) {
            ShortcutHelper.getInstance(this).reportShortcutUsed("search");
        } else if ("com.elnevia.android.action.ACTION_ONB_VOICE_SEARCH".equalsIgnoreCase(action)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            handleVoiceSearch();
        }
    }

    private void setupPredictionsApi() {
        predictionsApi = PredictionsApiFactory.Companion.getPredictionApi(this);
    }

    /**
     * Joins two strings with a space and draws the second part in the light font. Example: first
     * "ab" (length 2) and second "cde" give "ab cde", and the span covers indexes 2 to 6, i.e. "
     * cde". With id 0 the first part is empty, trim drops the leading space and the span covers
     * the whole text.
     */
    private void setTextOnlabel(TextView textView, @StringRes int originalTextStringResourceId, @StringRes int colouredTextStringResourceId) {
        String firstText = "";
        if (originalTextStringResourceId != 0) {
            firstText = getString(originalTextStringResourceId);
        }
        String secondText = getString(colouredTextStringResourceId);
        String finalText = (firstText + " " + secondText).trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(finalText);
        Typeface lightTypeface = ResourcesCompat.getFont(this, R.font.sourcesansprolight);
        CustomTypeFaceSpan typefaceSpan = new CustomTypeFaceSpan("", lightTypeface);
        builder.setSpan(typefaceSpan, firstText.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Builds the three network callbacks and the session manager used by onLogoutDetected; it
     * relies on userManager already being set.
     */
    private void createCallbacks() {
        sessionManager = new SessionManagerImpl(this, userManager, new LocationRealmService(this), ShortcutHelper.getInstance(this), AnalyticsEventsFactory.Companion.getInstance());

        // A successful delete empties the list only if the user is still logged in; failures go
        // both to the base handler and to the app-wide error handler.
        deleteSearchHistoryCallback = new AbstractCallbackInterface<W3WApiResponse>(this) {
            @Override
            public void success(W3WApiResponse w3WApiResponse) {
                if (userManager.isUserLoggedIn()) {
                    switchListToNoResultLayout();
                }
            }

            @Override
            public void failure(String title, String error, int errorCode) {
                super.failure(title, error, errorCode);
                AppUtils.getInstance().handleError(SearchActivity.this, title, error);
            }
        };

        saveToSearchHistoryCallback = new AbstractCallbackInterface<W3WApiResponse>(this) {
            @Override
            public void success(W3WApiResponse w3WApiResponse) {
                //No action required
            }
        };

        // Stores the fetched history for later duplicate checks, then rebuilds the list; the
        // no-results layout is hidden only when at least one entry was built, while an empty list
        // still clears the adapter.
        getSearchHistoryCallback = new AbstractCallbackInterface<SearchHistoryResponse>(this) {
            @Override
            public void success(SearchHistoryResponse response) {
                List<Object> list = new ArrayList<>();
                searchHistoryItems = response.getSearchHistoryItems();
                addSearchHistoryToAdapter(list);
                if (!list.isEmpty()) {
                    noResultsLayout.setVisibility(View.GONE);
                }
                mLocationsAdapter.setFilter(list);
            }
        };
    }

    /**
     * Passing null to both the adapter and handleNoResultsLayout empties the list and shows the
     * no-results layout.
     */
    protected void switchListToNoResultLayout() {
        mLocationsAdapter.setFilter(null);
        handleNoResultsLayout(null);
    }

    /**
     * Adds a header (flagged true) followed by every history item that can be turned into a
     * location; unresolvable items are skipped, and an empty history adds nothing, not even the
     * header.
     */
    private void addSearchHistoryToAdapter(List<Object> list) {
        if (searchHistoryItems != null && !searchHistoryItems.isEmpty()) {
            list.add(new SearchHeader(getString(R.string.search_recent_title), true));
            for (SearchHistoryItem searchHistoryItem : searchHistoryItems) {
                LocationRealm historyLocation = createNewLocationItemFromHistory(searchHistoryItem);
                if (historyLocation != null) {
                    list.add(historyLocation);
                }
            }
        }
    }

    /**
     * The header is added only when there is at least one result, so an empty or null result list
     * yields an empty list.
     */
    private List<Object> buildListWithHeader(List<SearchResult> results, SearchHeader header) {
        List<Object> list = new ArrayList<>();
        if (results != null && !results.isEmpty()) {
            list.add(header);
            list.addAll(getLabeledResultsList(results));
        }
        return list;
    }

    /**
     * SDK results whose address matches a saved location are swapped for a LocationRealm carrying
     * the saved label, id and type; SDK results without an address are dropped; other results pass
     * through unchanged.
     */
    private List<Object> getLabeledResultsList(List<SearchResult> results) {
        List<Object> list = new ArrayList<>();
        for (SearchResult sdkResult : results) {
                if (sdkResult.getFromSdk()) {
                    String address = sdkResult.getThreeWordAddress();
                    if (address == null) continue;
                    if (isSavedLocation(address)) {
                        list.add(createNewLocationItemFromSearch(sdkResult));
                    } else {
                        list.add(sdkResult);
                    }
                } else {
                    list.add(sdkResult);
                }
            }
        return list;
    }

    /**
     * Saved locations are looked up by coordinates, so the address is forward-geocoded first and
     * the resulting point is matched.
     */
    private boolean isSavedLocation(String threeWordAddress) {
        LatLng latLng = W3wSdk.getInstance().forwardGeocode(threeWordAddress);
        return getSavedLocation(new LatLngLocation(latLng.getLat(), latLng.getLng())) != null;
    }

    /**
     * A result with latitude and longitude both 0 is treated as having no coordinates, which are
     * then derived from its address; an empty language falls back to the map language, and a saved
     * location at the same point lends its label, id and type.
     */
    private LocationRealm createNewLocationItemFromSearch(@NonNull SearchResult searchResult) {
        LocationRealm location = new LocationRealm();

        LatLngLocation latLng;
        if (searchResult.getLatitude() == 0 && searchResult.getLongitude() == 0) {
            LatLng latlng = W3wSdk.getInstance().forwardGeocode(searchResult.getThreeWordAddress());
            latLng = new LatLngLocation(latlng.getLat(), latlng.getLng());
        } else {
            latLng = new LatLngLocation(searchResult.getLatitude(), searchResult.getLongitude());
        }

        location.setThreeWordAddress(searchResult.getThreeWordAddress());
        location.setNearestPlace(searchResult.getNearestPlace());
        location.setModificationTime(new Date());
        String language = searchResult.getLanguage();
        location.setLanguage(TextUtils.isEmpty(language) ? new SettingsModuleImpl(this).getMapLanguage() : language);
        location.setCountryCode(searchResult.getCountryCode());
        location.setLat(latLng.getLatitude());
        location.setLng(latLng.getLongitude());
        LocationRealm savedLocation = getSavedLocation(latLng);
        if (savedLocation != null) {
            location.setLabel(savedLocation.getLabel());
            location.setId(savedLocation.getId());
            location.setLocationType(savedLocation.getLocationType());
        }
        return location;
    }

    /**
     * Stored coordinates are preferred; otherwise the address is forward-geocoded. Returns null
     * when there is neither coordinates nor an address, or when geocoding the address yields
     * nothing, and callers skip such items.
     */
    private LocationRealm createNewLocationItemFromHistory(@NonNull SearchHistoryItem searchItem) {
        LocationRealm location = new LocationRealm();
        String value = searchItem.getResult();
        LatLngLocation latLng;
        if (searchItem.getLat() != null && searchItem.getLng() != null) {
            latLng = new LatLngLocation(searchItem.getLat(), searchItem.getLng());
        } else {
            if (value == null) {
                return null;
            }
            LatLng latlng = W3wSdk.getInstance().forwardGeocodeWithError(value);
            if (latlng == null) return null;
            latLng = new LatLngLocation(latlng.getLat(), latlng.getLng());
        }

        location.setLat(latLng.getLatitude());
        location.setLng(latLng.getLongitude());
        LocationRealm savedLocation = getSavedLocation(latLng);
        if (savedLocation != null) {
            location.setLabel(savedLocation.getLabel());
            location.setId(savedLocation.getId());
            location.setLocationType(savedLocation.getLocationType());
        }
        location.setThreeWordAddress(value);
        location.setNearestPlace(searchItem.getNearestLocation());
        location.setModificationTime(new Date());
        String language = searchItem.getLanguageCode();
        location.setLanguage(TextUtils.isEmpty(language) ? new SettingsModuleImpl(this).getMapLanguage() : language);
        location.setCountryCode(searchItem.getCountryCode());

        return location;
    }

    @Nullable
    private LocationRealm getSavedLocation(LatLngLocation latLng) {
        return locationRealmService.getLocationByCoordinates(latLng);
    }

    /**
     * History is requested only when the user has an email and an auth token; the page and item
     * counts come from AppConstants and the reply goes to getSearchHistoryCallback.
     */
    private void populateAdapter() {
        User user = userManager.getUser();
        if (user != null && user.getEmail() != null && user.getAuthToken() != null) {
            apiInterface.getSearchHistory(user.getEmail(), user.getAuthToken(), AppConstants.SEARCH_HISTORY_PAGE_TO_QUERY,
                    AppConstants.SEARCH_HISTORY_ITEMS, getSearchHistoryCallback);
        }
    }

    /**
     * Looks up and wires every view; must run after setContentView. The keyboard listener gets the
     * empty-state icon and the keyboard height dimension.
     */
    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRecyclerSearch = (RecyclerView) findViewById(R.id.recycler_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        noResultsLayout = (LinearLayout) findViewById(R.id.search_no_results);
        searchNoResultMainMessage = (TextView) findViewById(R.id.search_no_results_main_message);
        searchNoResultIcon = (ImageView) findViewById(R.id.search_empty_icon);

        ViewGroup rootView = (ViewGroup) findViewById(R.id.activity_search);
        int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.keyboard_height);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardStateListener(searchNoResultIcon, rootView, keyboardHeight));

        ibMicrophone = (ImageButton) findViewById(R.id.ib_microphone);
        // The microphone becomes visible only when voice search is available, but its click
        // listener is attached either way.
        if (voiceSearchAvailability.isVoiceSearchAvailable()) {
            ibMicrophone.setVisibility(View.VISIBLE);
        }
        ibMicrophone.setOnClickListener(this);
        microphoneAnimationLayout = findViewById(R.id.microphone_animation_layout);

        tvNoResults3wa = (TextView) findViewById(R.id.no_result_3wa);
        tvNoResultsPlaces = (TextView) findViewById(R.id.no_result_places);
        tvNoResultsStreet = (TextView) findViewById(R.id.no_result_street);

        ivNuanceLogo = (ImageView) findViewById(R.id.iv_nuance);

        // Binds the permission prompt views from the root so the animator can reveal and hide them
        // later.
        permissionViewAnimator.bindViews(rootView);

        findViewById(R.id.btn_ask_later).setOnClickListener(this);
        findViewById(R.id.btn_voice_setup_ok).setOnClickListener(this);
        setSearchPlaceHolderTitle();
    }

    private void setSearchPlaceHolderTitle() {
        searchNoResultMainMessage.setText(getString(R.string.search_placeholder_title));
    }

    private void setupSearchView() {
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(this);
    }

    private void setupAdapter() {
        mRecyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerSearch.setHasFixedSize(true);
        // The adapter keeps the coordinates it is built with, so it must be created after
        // setCurrentLocation.
        mLocationsAdapter = new LocationsAdapter(this, new LatLngLocation(mCurrentLat, mCurrentLng));
        mLocationsAdapter.setOnItemSearchPressedListener(this);
        mLocationsAdapter.setOnClearSearchHistoryPressedListener(this);
        mLocationsAdapter.setOnDeleteLocationListener(this);
        mRecyclerSearch.setAdapter(mLocationsAdapter);
    }

    /**
     * Also sets the inherited userLocation; missing extras give the point 0, 0.
     */
    private void setCurrentLocation() {
        mCurrentLat = getIntent().getDoubleExtra("EXTRA_LATITUDE", 0);
        mCurrentLng = getIntent().getDoubleExtra("EXTRA_LONGITUDE", 0);
        userLocation = new LatLng(mCurrentLat, mCurrentLng);
    }

    /**
     * Back first stops a running voice session, then cancels. Ask-later restores the list and
     * hides the prompt; the OK button asks for the microphone permission.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (animatorSet != null && animatorSet.isRunning()) {
                    stopListening();
                }
                setActivityResultCancel(new Intent());
                break;
            case R.id.ib_microphone:
                handleVoiceSearch();
                break;
            case R.id.btn_ask_later:
                setSearchListVisible(true);
                hidePermissionLayout();
                break;
            case R.id.btn_voice_setup_ok:
                askAudioRecordingPermission();
                break;
        }
    }

    protected void setSearchListVisible(boolean visible) {
        mRecyclerSearch.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (animatorSet != null && animatorSet.isRunning()) {
            stopListening();
        }
        setActivityResultCancel(new Intent());
    }

    /**
     * Toggles voice search: when idle it hides the keyboard and checks the permission, otherwise
     * it stops the current session.
     */
    private void handleVoiceSearch() {
        if (!isListening) {
            hideKeyboard();
            checkAudioRecordingPermission();
        } else {
            stopListening();
        }
    }

    /**
     * Loads history only for logged-in users, then fills the three placeholder hints shown when
     * the list is empty.
     */
    private void displaySearchUi() {
        if (userManager.isUserLoggedIn()) {
            populateAdapter();
        }
        setTextOnlabel(tvNoResults3wa, R.string.search_placeholder_3wa_name, R.string.search_placeholder_3wa_value);
        setTextOnlabel(tvNoResultsPlaces, R.string.search_placeholder_place_name, R.string.search_placeholder_place_value);
        setTextOnlabel(tvNoResultsStreet, R.string.search_placeholder_street_name, R.string.search_placeholder_street_value);
    }

    private void hideKeyboard() {
        new KeyboardHandlerImpl().hideKeyboard(this);
    }

    /**
     * With the permission already granted the recogniser is prepared at once; otherwise the
     * permission prompt is shown and nothing starts until the user responds.
     */
    private void checkAudioRecordingPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean permissionGranted = (permissionCheck == PackageManager.PERMISSION_GRANTED);
        if (permissionGranted) {
            prepareRecogniser();
        } else {
            revealPermissionLayout();
        }
    }

    /**
     * Prepares the recogniser in the SDK's current map language; prepareRecogniserFinished follows
     * when it is ready.
     */
    private void prepareRecogniser() {
        prepareRecogniser(W3wSdk.getInstance().getMapLanguage(), null);
    }

    /**
     * Switches the UI into listening mode before the inherited voice search starts.
     */
    private void listen() {
        handleSearchUiChanges(true);
        startVoiceSearch();
    }

    /**
     * Animates the prompt content out before the system permission dialog appears.
     */
    private void askAudioRecordingPermission() {
        permissionViewAnimator.animateContentOut(true);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_RECORD_AUDIO);
    }

    /**
     * The prompt is closed and the list restored whatever the answer; an empty grant array, as
     * when the request is interrupted, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_RECORD_AUDIO) {
            hidePermissionLayout();
            setSearchListVisible(true);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareRecogniser();
            }
        }
    }

    /**
     * Cancels the inherited voice search and restores the typing UI.
     */
    private void stopListening() {
        cancelVoiceSearch();
        handleSearchUiChanges(false);
    }

    /**
     * Entering listening mode empties the list, disables the text field and starts the pulsing
     * microphone; leaving it restores the short hint and re-enables typing.
     */
    private void handleSearchUiChanges(boolean listening) {
        isListening = listening;
        if (listening) {
            switchListToNoResultLayout();
        }
        handleLayoutWhenListening(listening);
        if (listening) {
            etSearch.setHint(getString(R.string.search_bar_listening_placeholder));
            // Clearing the text notifies this activity's TextWatcher methods like any other edit,
            // so afterTextChanged sees an empty string.
            etSearch.getText().clear();
            etSearch.setEnabled(false);
            ibMicrophone.setImageResource(R.drawable.ic_voice_active);
            microphoneAnimationLayout.setVisibility(View.VISIBLE);
            startMicrophoneAnimation();
        } else {
            etSearch.setHint(getString(R.string.search_bar_placeholder_short));
            etSearch.setEnabled(true);
            ibMicrophone.setImageResource(R.drawable.microphone_button);
            stopMicrophoneAnimation();
            microphoneAnimationLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the empty-state content between the voice prompt (extra top padding, microphone icon,
     * one hint line, logo shown) and the normal search hints.
     */
    private void handleLayoutWhenListening(boolean listening) {
        if (listening) {
            noResultsLayout.setPadding(0, (int) getResources().getDimension(R.dimen.voice_search_display_top_margin), 0, 0);
            searchNoResultIcon.setImageResource(R.drawable.ic_search_voice);
            searchNoResultMainMessage.setText(R.string.search_placeholder_mic_title);
            setTextOnlabel(tvNoResults3wa, 0, R.string.search_placeholder_3wa_mic_value);
            tvNoResultsPlaces.setVisibility(View.INVISIBLE);
            tvNoResultsStreet.setVisibility(View.INVISIBLE);
            ivNuanceLogo.setVisibility(View.VISIBLE);
        } else {
            noResultsLayout.setPadding(0, 0, 0, 0);
            searchNoResultIcon.setImageResource(R.drawable.ic_pin_search);
            setSearchPlaceHolderTitle();
            setTextOnlabel(tvNoResults3wa, R.string.search_placeholder_3wa_name, R.string.search_placeholder_3wa_value);
            tvNoResultsPlaces.setVisibility(View.VISIBLE);
            tvNoResultsStreet.setVisibility(View.VISIBLE);
            ivNuanceLogo.setVisibility(View.INVISIBLE);
        }
        noResultsLayout.requestLayout();

    }

    /**
     * Scale is reset to 1.0 so each session pulses from the same size, between 1.0 and 1.5 and
     * back, repeating until stopped.
     */
    private void startMicrophoneAnimation() {
        microphoneAnimationLayout.setScaleX(1.0f);
        microphoneAnimationLayout.setScaleY(1.0f);

        animatorSet = new AnimatorSet();
        ObjectAnimator microphoneAnimationLayoutAnimationX = ObjectAnimator.ofFloat(microphoneAnimationLayout,
                "scaleX", 1.5f);
        setAnimatorCommonProperties(microphoneAnimationLayoutAnimationX);

        ObjectAnimator microphoneAnimationLayoutAnimationY = ObjectAnimator.ofFloat(microphoneAnimationLayout, "scaleY", 1.5f);
        setAnimatorCommonProperties(microphoneAnimationLayoutAnimationY);

        animatorSet.playTogether(microphoneAnimationLayoutAnimationX, microphoneAnimationLayoutAnimationY);
        animatorSet.start();
    }

    /**
     * Infinite reverse repeats make the animation grow and shrink without end, each half taking
     * the configured duration.
     */
    private void setAnimatorCommonProperties(ObjectAnimator animator) {
        animator.setDuration(AppConstants.VOICE_SEARCH_ANIMATION_DURATION);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
    }

    /**
     * Ending first jumps the animators to their end state, then cancelling stops the repeats.
     */
    private void stopMicrophoneAnimation() {
        animatorSet.end();
        animatorSet.cancel();
    }

    /**
     * Voice callbacks are registered before the parent's onStart runs.
     */
    @Override
    protected void onStart() {
        setVoiceSearchCallbacks(this);
        // onStop removes the item and clear-history listeners, so they are attached again here
        // when the adapter already exists.
        if (mLocationsAdapter != null) {
            mLocationsAdapter.setOnItemSearchPressedListener(this);
            mLocationsAdapter.setOnClearSearchHistoryPressedListener(this);
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(SearchActivity.this, "search");
    }

    /**
     * Listeners are removed before the parent's onStop; onStart re-adds them.
     */
    @Override
    protected void onStop() {
        removeVoiceSearchCallbacks();
        if (mLocationsAdapter != null) {
            mLocationsAdapter.removeOnItemSearchPressedListener();
            mLocationsAdapter.removeOnClearSearchHistoryPressedListener();
        }
        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each edit cancels the running search before starting a new one, so only the latest text can
     * update the list.
     */
    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        searchString = s.toString();

        if (isValidInput()) {
            noResultsLayout.setVisibility(View.GONE);
            // Validity is checked again when results arrive because the text may have changed
            // while the task ran; if it is no longer valid, the list is cleared instead.
            SearchResultCallback searchResultCallback = (results) -> {

                if (isValidInput()) {
                    mLocationsAdapter.setFilter(buildListWithHeader(results, new SearchHeader(getString(R.string.search_results_title), false)));
                    handleNoResultsLayout(results);
                } else {
                    showNoResults();
                }
            };
            LatLngLocation locationPred = new LatLngLocation(mCurrentLat, mCurrentLng);
            searchTask = new SearchTask(this, searchResultCallback, locationPred, true);
            searchTask.execute(searchString);
        } else {
            showNoResults();
        }
    }

    /**
     * Delegates to the shared validator using the last text stored by onTextChanged.
     */
    private Boolean isValidInput() {
        return SearchInputValidator.INSTANCE.isValidInput(searchString);
    }

    /**
     * Shows the empty state and clears the list together.
     */
    private void showNoResults() {
        noResultsLayout.setVisibility(View.VISIBLE);
        mLocationsAdapter.setFilter(null);
    }

    /**
     * A null or empty result list shows the no-results layout; any result hides it.
     */
    private void handleNoResultsLayout(List<SearchResult> results) {
        if (noResultsLayout != null) {
            if (results == null || results.size() == 0) {
                noResultsLayout.setVisibility(View.VISIBLE);
            } else {
                noResultsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty text recreates the adapter from scratch, then reloads history for logged-in users or
     * leaves the list empty otherwise.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().isEmpty()) {
            noResultsLayout.setVisibility(View.VISIBLE);
            setupAdapter();
            if (userManager != null && userManager.isUserLoggedIn()) {
                populateAdapter();
            } else {
                mLocationsAdapter.setFilter(null);
            }
        }
    }

    /**
     * SDK suggestions return their own forward-geocoded coordinates; place suggestions with an id
     * are geocoded through the predictions API; any other suggestion returns its raw coordinates
     * via returnPredictionResultIntent.
     */
    @Override
    public void onItemPressed(@NonNull SearchResult suggestion, @NonNull LocationAction action, boolean isSavedLocation) {
        if (suggestion.getFromSdk()) {
            String address = suggestion.getThreeWordAddress();
            if (userManager.getUser() != null) {
                saveToSearchHistory(address);
            }
            if (address != null) {
                // The adapter index is sent as the rank; a negative index (not found) is sent as
                // null.
                int ranking = mLocationsAdapter.getIndexOf(suggestion);
                Integer rank = ranking >= 0 ? ranking : null;
                AnalyticsEventsFactory.Companion.getInstance().searchQueryEvent(searchString, address);
                AnalyticsEventsFactory.Companion.getInstance().searchRanked3waEvent(address, rank);
                LatLng latLng = W3wSdk.getInstance().forwardGeocode(address);
                returnIntentData(latLng.getLat(), latLng.getLng(), suggestion.getLanguage(), address, false, action);
            }
        } else if (suggestion.getPlaceId() != null) {
            predictionsApi.getGeocode(suggestion.getPlaceId(), mRestCallbackGeocode);
        } else {
            returnPredictionResultIntent(new LatLngLocation(suggestion.getLatitude(), suggestion.getLongitude()));
        }
    }

    /**
     * Snaps a point to its three-word address in the map language and returns that square's
     * coordinates. If reverse geocoding yields nothing, the original point is returned with an
     * empty address; the result is always flagged with the true extra.
     */
    protected void returnPredictionResultIntent(@NonNull LatLngLocation latLng) {
        SettingsModuleInterface settingsModule = new SettingsModuleImpl(this);
        String address = W3wSdk.getInstance().reverseGeocode(latLng.getLatitude(), latLng.getLongitude(), settingsModule.getMapLanguage());
        String threeWordAddress = address != null ? address : "";
        AnalyticsEventsFactory.Companion.getInstance().searchQueryEvent(searchString, threeWordAddress);
        LatLngLocation result;
        if (address != null) {
            LatLng formattedLatLng = W3wSdk.getInstance().forwardGeocode(address);
            result = new LatLngLocation(formattedLatLng.getLat(), formattedLatLng.getLng());
        } else {
            result = latLng;
        }
        returnIntentData(result.getLatitude(), result.getLongitude(), settingsModule.getMapLanguage(), threeWordAddress, true, LocationAction.DEFAULT);
    }


    /**
     * Saved or history locations carry their own coordinates and language, so they are returned
     * without geocoding.
     */
    @Override
    public void onItemPressed(@NonNull LocationRealm locationRealm, @NonNull LocationAction action, boolean isSavedLocation) {
        AnalyticsEventsFactory.Companion.getInstance().search3waEvent(locationRealm.getThreeWordAddress());
        saveToSearchHistory(locationRealm.getThreeWordAddress());
        returnIntentData(locationRealm, action, isSavedLocation);
    }

    /**
     * Skips posting when the address is already in the last fetched history or no user is stored;
     * the current search text is sent along with the chosen address.
     */
    private void saveToSearchHistory(String item) {
        if (!isAddressInRecentSearchHistory(item) && userManager.getUser() != null) {
            Map<String, Object> params = ParamsBuilder.buildSaveToSearchHistoryParams(etSearch.getText().toString(), item, userManager.getUser().getAuthToken(), userManager.getUser().getEmail());
            apiInterface.saveToSearchHistory(params, saveToSearchHistoryCallback);
        }
    }

    /**
     * Exact string match against the stored history; entries without a result are ignored, and a
     * null or empty history always gives false.
     */
    private boolean isAddressInRecentSearchHistory(String address) {
        if (searchHistoryItems != null && !searchHistoryItems.isEmpty()) {
            for (SearchHistoryItem item : searchHistoryItems) {
                String location = item.getResult();
                if (location == null) {
                    continue;
                }
                if (location.equals(address)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the search action is consumed; it returns true even when isExcludedLocation showed its
     * dialog and no suggestion was picked.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!isExcludedLocation()){
                mLocationsAdapter.getSuggestionOnEnter();
            }
            return true;
        }
        return false;
    }

    /**
     * If the typed text geocodes to a point outside the region checked by isInChina, a dialog is
     * shown and true is returned; text that does not geocode gives false.
     */
    private boolean isExcludedLocation() {
        LatLng latLng = W3wSdk.getInstance().forwardGeocodeWithError(searchString);
        if (latLng != null && !isInChina(latLng)) {
            new DownloadAppUtils().showInternationalAppDialog(this);
            return true;
        } else {
            return false;
        }
    }


    private boolean isInChina(LatLng latLng) {
        return ChinaCoordinateUtil.INSTANCE.isInChina(latLng.getLat(), latLng.getLng());
    }

    /**
     * Packs a location's coordinates, language, address, action and saved flag, then finishes
     * through setActivityResult.
     */
    private void returnIntentData(LocationRealm locationRealm, LocationAction locationAction, boolean isSavedLocation) {
        Intent data = new Intent();
        double latitude = locationRealm.getLat();
        double longitude = locationRealm.getLng();
        new IntentUtils().getIntentWithExtras(data, latitude, longitude, locationRealm.getLanguage(), locationRealm.getThreeWordAddress(), locationAction, isSavedLocation);
        setActivityResult(data);
    }

    /**
     * The boolean extra records whether the result came from the prediction path; the saved flag
     * is always false here.
     */
    private void returnIntentData(double latitude, double longitude, String language, String address, boolean isGoogleSearch, LocationAction locationAction) {
        Intent data = new Intent();
        new IntentUtils().getIntentWithExtras(data, latitude, longitude, language, address, locationAction, false);
        data.putExtra("IntentUtils.EXTRA_GOOGLE_SEARCH", isGoogleSearch);
        setActivityResult(data);
    }

    /**
     * For shortcut launches the data becomes MainActivity's starting intent with the same action;
     * other launches return RESULT_OK with the onboarding extra. The activity finishes in both
     * cases.
     */
    private void setActivityResult(Intent data) {
        String action = getIntent().getAction();
        if ("com.elnevia.android.action.SHORTCUT_SEARCH".equalsIgnoreCase(action) || "com.elnevia.android.action.SHORTCUT_VOICE_SEARCH".equalsIgnoreCase(action)) {
            data.setClass(this, MainActivity.class);
            data.setAction(action);
            startActivity(data);
        } else {
            putOnbActionExtra(data, action);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Cancels with the onboarding extra when launched by the onboarding action, then finishes.
     */
    private void setActivityResultCancel(Intent intent) {
        putOnbActionExtra(intent, getIntent().getAction());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Adds the action as an extra only for the onboarding voice-search launch.
     */
    private void putOnbActionExtra(Intent intent, String action) {
        if ("com.elnevia.android.action.ACTION_ONB_VOICE_SEARCH".equalsIgnoreCase(action)) {
            intent.putExtra("IntentUtils.EXTRA_ONB_ACTION", action);
        }
    }

    /**
     * Deletion is requested only when logged in; the reply goes to deleteSearchHistoryCallback.
     */
    @Override
    public void deleteSearchHistory() {
        if (userManager.isUserLoggedIn()) {
            User user = userManager.getUser();
            apiInterface.deleteSearchHistory(user.getAuthToken(), deleteSearchHistoryCallback);
        }
    }

    @Override
    public void updateUI(boolean isEmpty) {
        // History is reloaded whatever isEmpty is; isEmpty only decides whether the no-results
        // layout is forced visible.
        populateAdapter();
        if (isEmpty) {
            noResultsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs out through the session manager and then moves to the login screen.
     */
    @Override
    public void onLogoutDetected() {
        sessionManager.logout();
        sessionManager.moveToLogin();
    }

    /**
     * The text field is disabled at once, but the list is hidden only after 350 ms so the reveal
     * animation can begin over it.
     */
    private void revealPermissionLayout() {
        etSearch.setEnabled(false);
        permissionViewAnimator.revealPermissionLayout();
        new Handler().postDelayed(() -> setSearchListVisible(false), 350);
    }

    /**
     * Hiding the prompt re-enables the text field; onHideAnimationEnd follows when the animation
     * finishes.
     */
    private void hidePermissionLayout() {
        permissionViewAnimator.hidePermissionLayout();
        etSearch.setEnabled(true);
    }

    /**
     * Runs the listening that prepareRecogniserFinished deferred, then clears the flag so later
     * hide animations do not start it again.
     */
    @Override
    public void onHideAnimationEnd() {
        if (shouldInitVoiceLanguageAndListen) {
            listen();
            shouldInitVoiceLanguageAndListen = false;
        }
    }

    @Override
    public void onRevealAnimationEnd() {
    }

    /**
     * Any result from the language selector, cancelled or not, refreshes the voice setting and
     * continues the setup skipped in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LANGUAGE_SELECTOR_REQUEST_CODE) {
            setVoiceSearchEnabled(voiceSearchAvailability.isVoiceSearchAvailable());
            performInitialSetup();
        }
    }

    /**
     * Only shortcut launches record startup details; a local UserManager is built here because the
     * field is set later, in performInitialSetup.
     */
    private void setInitialCrashlyticsEvents() {
        Intent intent = getIntent();
        if (intent == null) return;
        String action = intent.getAction();
        if ("com.elnevia.android.action.SHORTCUT_VOICE_SEARCH".equalsIgnoreCase(action) || "com.elnevia.android.action.SHORTCUT_SEARCH".equalsIgnoreCase(action)) {
            UserManager userManager = new UserManagerImpl(this);
            CrashlyticsLogger.INSTANCE.setUserLoggedIn(userManager.isUserLoggedIn());
            CrashlyticsLogger.INSTANCE.setStartupInfo("SearchActivity: " + action);
            CrashlyticsLogger.INSTANCE.setInitialSelectedLanguage();
            CrashlyticsLogger.INSTANCE.setAvailableLanguages(W3wSdk.getInstance().getAvailableLanguagesString());
        }
    }
}
