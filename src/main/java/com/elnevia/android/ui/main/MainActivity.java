/*
 * Hosts the main screen, where three tab buttons switch a map, a named-locations list and a
 * settings fragment in one shared container. Startup depends on a dialect being set: without one,
 * a language selector opens and performInitialSetup runs from onActivityResult; otherwise it runs
 * at once. Incoming URIs are split into host, path and address and passed to a deep-link handler,
 * whose models are observed on the main thread and routed by handleResponse to a tab or an account
 * screen. Location updates follow the lifecycle: the client connects in onCreate, onConnected
 * starts updates, and onResume and onPause restart and stop them. Picker, search and account
 * results come back through onActivityResult, which relays some as local broadcasts and launches
 * the chosen app for others.
 */
package com.elnevia.android.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.R;
import com.elnevia.android.W3WApplication;
import com.elnevia.android.applink.AppLinkServiceConnectorProvider;
import com.elnevia.android.applink.serviceconnector.AppLinkServiceConnector;
import com.elnevia.android.helpers.FirebaseDynamicLinksHelperImpl;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.session.SessionManagerImpl;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.android.ui.customdirections.CustomAppsSettingsControllerImpl;
import com.elnevia.android.ui.map.MapFragment;
import com.elnevia.android.ui.map.handlers.AppPickerRequestCodes;
import com.elnevia.android.ui.map.handlers.LocationHandler;
import com.elnevia.android.ui.onboarding.OnbEventHandler;
import com.elnevia.android.ui.search.LocationAction;
import com.elnevia.android.utils.CrashlyticsLogger;
import com.elnevia.android.utils.DownloadAppUtils;
import com.elnevia.android.utils.IntentUtils;
import com.elnevia.android.utils.deeplinks.DeepLinksHandler;
import com.elnevia.android.utils.deeplinks.DeepLinksHandlerImpl;
import com.elnevia.android.utils.deeplinks.DeepLinksKeys;
import com.elnevia.android.utils.deeplinks.DeepLinksModel;
import com.elnevia.mapconnector.callbacks.LocationClientConnectionCallback;
import com.elnevia.mapconnector.chinashift.ChinaCoordinateUtil;
import com.elnevia.mapconnector.model.ConnectedClient;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapconnector.wrappers.LocationClientWrapper;
import com.elnevia.mapfactory.location.LocationClient;
import com.elnevia.mapfactory.mapsdk.MapSdkInitializerImpl;
import com.elnevia.networkmodule.W3wApiImpl;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.W3wSDKModel;
import com.elnevia.sharingsettings.language.LanguageSelector;
import com.elnevia.usermanagement.ApiInterfaceProvider;
import com.elnevia.usermanagement.EditAccountActivity;
import com.elnevia.usermanagement.LoginActivity;
import com.elnevia.usermanagement.SignUpActivity;
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;
import com.fenrera.resources.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * getLocationHandler exposes the LocationHandler created at the very start of onCreate, so it is
 * set before either setup branch runs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LocationClientConnectionCallback,
    LocationHandlerProvider {

  private static final String TAG = "MainActivity";
  public static final int PERMISSION_REQUEST_LOCATION = 200;
  /**
   * These request codes (201, 203, 204, 205, 206, 207) are matched in onActivityResult, so each
   * must stay distinct from the others and from the picker codes handled there.
   */
  public static final int LOGIN_REQUEST = 201;
  public static final int SIGNUP_REQUEST_CODE = 203;
  public static final int EDIT_ACCOUNT_REQUEST_CODE = 204;
  /**
   * Each of these three strings is both the fragment tag given to the transaction and the switch
   * value in handleFragmentsSwitch, so findFragmentByTag finds a fragment added earlier under the
   * same key.
   */
  private static final String MAP = "MAP";
  private static final String PROFILE = "PROFILE";
  private static final String NAMED_LOCATIONS = "NAMED_LOCATIONS";
  /**
   * The same action string is sent after a successful sign-up result and received by
   * accountFragmentRegisterReceiver, which then selects the map.
   */
  public static final String ACCOUNT_FRAGMENT_REGISTER_BROADCAST =
      "SettingsFragment.ACCOUNT_FRAGMENT_REGISTER_BROADCAST";
  public static final String FIREBASE_DEEP_LINK = "MainActivity.FIREBASE_DEEP_LINK";
  private static final int BROWSER_REQUEST_CODE = 206;
  private static final int LANGUAGE_SELECTOR_REQUEST_CODE = 207;
  /**
   * When false, switching to the map also calls updateInspectorsState on the MapFragment; callers
   * change it through setFirstTimeShowingMap.
   */
  private boolean isFirstTimeShowingMap = true;
  /**
   * Cleared by the first executed fragment transaction, which also removes every other fragment
   * the manager holds at that moment.
   */
  private boolean firstFragment = true;

  private ImageView namedLocationsBtn;
  private ImageView mapBtn;
  private ImageView profileBtn;
  /**
   * True only between onResume and onPause; executeFragmentTransaction drops its transaction when
   * this is false.
   */
  private boolean isRunning;
  private boolean isMapTypeChange = false;
  private SessionManagerImpl sessionManager;
  /**
   * Together with mapAddress, a pending deep-link location that the next switch to the map hands
   * to MapFragment.setLocation, after which both are reset to null so it is applied once.
   */
  private LatLngLocation mapPosition;
  private String mapAddress;
  private LocationHandler locationHandler;
  private LocationClientWrapper locationClientWrapper;
  public static final String SEARCH_RESULT_BROADCAST =
      "SearchActivity.SEARCH_RESULT_BROADCAST";
  public static final String SEARCH_RESULT_BUNDLE = "searchBundle";
  public static final String SEARCH_RESULT_CANCELED = "searchCanceled";
  public static final int SEARCH_REQUEST_CODE = 205;
  /**
   * Only created in performInitialSetup, so it stays null while the language selector is still
   * open.
   */
  private CompositeDisposable compositeDisposable;
  private DeepLinksHandler deepLinksHandler;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    locationHandler = new LocationHandler(this);
    locationClientWrapper = LocationClient.INSTANCE.getLocationClientWrapperInstance(this);
    // The callback is set before connect so that onConnected on this activity can be reached once
    // the connection completes.
    locationClientWrapper.setStartLocationUpdatesConnectionCallback(this);
    locationClientWrapper.connect(ConnectedClient.MAP);
    setInitialCrashlyticsEvents();

    // check language first
    boolean isNotInitialized = W3wSDKModel.INSTANCE.getCurrentDialect() == null;
    if (isNotInitialized) {
      // if no language is set, open the language selector
      Intent intent = new Intent(this, LanguageSelector.class);
      intent.putExtra("EXTRA_IS_STARTUP_FLOW", true);
      // onActivityResult calls performInitialSetup for this request code whatever the result code,
      // so setup runs even if the selector is cancelled.
      startActivityForResult(intent, LANGUAGE_SELECTOR_REQUEST_CODE);
    } else {
      // if initialized, continue
      performInitialSetup();
    }
  }

  /**
   * Performs initial setup after language has been set
   */
  private void performInitialSetup() {
    // The layout, and with it the tab buttons, only exist once this runs; selectMap and the other
    // select methods use those buttons, so they depend on this setup having happened.
    setContentView(R.layout.activity_main);
    initViews();
    AppLinkServiceConnector appLinkConnector = new AppLinkServiceConnectorProvider().getAppLinkServiceConnector();
    // A null connector simply skips the connected-service query.
    if (appLinkConnector != null) {
      appLinkConnector.queryForConnectedService(this);
    }

    UserManagerImpl userManager = new UserManagerImpl(this);
    sessionManager = new SessionManagerImpl(this,
        userManager,
        new LocationRealmService(this),
        ShortcutHelper.getInstance(this),
        AnalyticsEventsFactory.Companion.getInstance());

    deepLinksHandler = new DeepLinksHandlerImpl();
    compositeDisposable = new CompositeDisposable();
    // Handler models are observed on the main thread because handleResponse changes button states
    // and fragments; the subscription is made before checkData is called further down.
    compositeDisposable.add(
        deepLinksHandler.getModelObservable().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleResponse));

    registerNamedLocationsBroadcastReceiver();
    registerAccountFragmentRegisterBroadcastReceiver();

    // With a URI the link is parsed directly; without one, handleIntentData reports any home or
    // work shortcut, may hand off to the dynamic links helper, and then calls checkData with a
    // null URI, which selects the map.
    if (getIntent().getData() != null) {
      checkData(getIntent().getData());
    } else {
      handleIntentData();
    }

    // Checked after the code above has already selected a tab; selectNamedLocations posts its own
    // transaction, which runs after the earlier one.
    if (getIntent() != null &&
        "com.elnevia.android.action.SHORTCUT_SAVED_LOCATIONS".equalsIgnoreCase(getIntent().getAction())) {
      ShortcutHelper.getInstance(this).reportShortcutUsed("saved_locations");
      selectNamedLocations();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The null check covers an activity destroyed before performInitialSetup ran, for example
    // while the language selector was still open.
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
    }
    unregisterNamedLocationsBroadcastReceiver();
    unregisterAccountFragmentRegisterBroadcastReceiver();
    // Also resets shared state held outside this activity: onboarding states, the location client
    // and the application's logging.
    OnbEventHandler.INSTANCE.resetStates();
    LocationClient.INSTANCE.onDestroy();
    ((W3WApplication) getApplication()).stopLogging();
  }

  private void unregisterNamedLocationsBroadcastReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(namedLocationsReceiver);
  }

  private void registerNamedLocationsBroadcastReceiver() {
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(namedLocationsReceiver,
            new IntentFilter("NamedLocationsFragment.NAMED_LOCATIONS_BROADCAST"));
  }

  /**
   * A DELETE action keeps the current tab; any other action, including a missing action extra,
   * switches to the map, and so does an intent that has no extras at all.
   */
  private final BroadcastReceiver namedLocationsReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.getExtras() != null) {
        LocationAction mapAction =
            (LocationAction) intent.getSerializableExtra("IntentUtils.EXTRA_ACTION");
        if (mapAction != LocationAction.DELETE) selectMap();
      } else if (intent != null) {
        selectMap();
      }
    }
  };

  private void unregisterAccountFragmentRegisterBroadcastReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(accountFragmentRegisterReceiver);
  }

  private void registerAccountFragmentRegisterBroadcastReceiver() {
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(accountFragmentRegisterReceiver,
            new IntentFilter(ACCOUNT_FRAGMENT_REGISTER_BROADCAST));
  }

  /**
   * Any broadcast on this action returns to the map; the intent content is not read.
   */
  private final BroadcastReceiver accountFragmentRegisterReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      selectMap();
    }
  };

  /**
   * Records the opened URL for analytics, then passes host, cleaned path and the address query
   * parameter (named by the threewords_key resource) with the resource keys to the handler, whose
   * answer arrives later through handleResponse.
   */
  private void checkData(Uri data) {
    if (data != null ){
      AnalyticsEventsFactory.Companion.getInstance().setOpenUrlEvent(data.toString());

      String host = data.getHost();
      String path = getPath(data);
      String address = data.getQueryParameter(getString(R.string.threewords_key));

      DeepLinksKeys keys = new DeepLinksKeys(getString(R.string.saved_locations_key),
          getString(R.string.myaccount_key),
          getString(R.string.login_key),
          getString(R.string.signup_key),
          getString(R.string.show_key));

      deepLinksHandler.checkIntentData(host, path, address, keys);
    } else {
      selectMap();
    }
  }

  /**
   * Slashes are stripped from the result; for a URI with path /show this gives show, and a URI
   * with no path gives an empty string.
   */
  private String getPath(Uri data){
    String lastPathSegment = data.getLastPathSegment();
    if (lastPathSegment != null) return lastPathSegment.replace("/","");

    String path = data.getPath();
    if (path != null) return (data.getPath()).replace("/","");

    return "";
  }

  private void openSignUpActivity() {
    Intent intent = new Intent(this, SignUpActivity.class);
    startActivity(intent);
  }

  private void openLoginActivity() {
    Intent intent = new Intent(this, LoginActivity.class);
    // Started for a result so that a RESULT_OK login clears the local location store in
    // onActivityResult; sign-up above is started without a result.
    startActivityForResult(intent, LOGIN_REQUEST);
  }

  private void openEditAccountActivity() {
    // The shared ApiInterfaceProvider is given a new API client before EditAccountActivity opens.
    ApiInterfaceProvider.INSTANCE.setApiInterface(new W3wApiImpl("https://accountsapi.example/accounts/v1/"));
    Intent intent = new Intent(this, EditAccountActivity.class);
    startActivity(intent);
  }

  /**
   * A null address just opens the map; an address the SDK cannot geocode falls back to opening an
   * http link in a browser, and to the map when there is no such link.
   */
  private void goToThreeWords(String address) {
    if (address != null) {
      LatLng latLng = W3wSdk.getInstance().forwardGeocodeWithError(address);
      if (latLng != null) {
        handleValidDeeplink(address, latLng);
      } else {
        Intent browserIntent = getDeepLinkBrowserIntent();
        if (browserIntent != null) {
          //Clear the intent data before opening the browser
          getIntent().setData(null);
          startActivityForResult(browserIntent, BROWSER_REQUEST_CODE);
        } else {
          selectMap();
        }
      }
    } else {
      selectMap();
    }
  }

  /**
   * When isInChina reports true, the position and address are stored as pending and selectMap
   * hands them to MapFragment; otherwise a dialog is shown and the map opens without a pending
   * position.
   */
  private void handleValidDeeplink(String address, LatLng latLng) {
    if (ChinaCoordinateUtil.INSTANCE.isInChina(latLng.getLat(), latLng.getLng())) {
      mapPosition = new LatLngLocation(latLng.getLat(), latLng.getLng());
      mapAddress = address;
      selectMap();
    } else {
      new DownloadAppUtils().showInternationalAppDialog(MainActivity.this);
      selectMap();
    }
  }

  @Nullable
  private Intent getDeepLinkBrowserIntent() {
    // Fall back to a browser for http links
    String dataString = getIntent().getDataString();
    // A prefix check on http also accepts https links; any other scheme gives null.
    if (dataString != null && dataString.startsWith("http")) {
      return (new IntentUtils()).getBrowserIntent(dataString, MainActivity.this);
    }
    return null;
  }

  private void handleFirebaseDynamicLinks(){
    new FirebaseDynamicLinksHelperImpl().handleFirebaseDynamicLinks(this);
  }

  @Override protected void onResume() {
    super.onResume();
    isRunning = true;

    // If the client is not connected yet, onConnected starts the updates later instead.
    if (locationClientWrapper.isConnected()) {
      locationHandler.startLocationUpdates();
    }
    handleCustomDirectionsApps();
  }

  private void handleCustomDirectionsApps() {
    new CustomAppsSettingsControllerImpl(this).checkInstalledApps();
  }

  /**
   * Most cases select the map first and then post the target screen's transaction, so the map
   * transaction is committed first; GO_TO_ADDRESS chooses the map itself inside goToThreeWords.
   */
  private void handleResponse(DeepLinksModel model) {
    switch (model.getEnum()){
      case NAMED_LOCATIONS:
        selectMap();
        selectNamedLocations();
        break;
      case MY_ACCOUNT:
        selectMap();
        openEditAccountActivity();
        break;
      case LOGIN:
        selectMap();
        openLoginActivity();
        break;
      case SIGN_UP:
        selectMap();
        openSignUpActivity();
        break;
      case GO_TO_ADDRESS:
        goToThreeWords(model.getAddress());
        break;
      case GO_TO_MAP:
        selectMap();
        break;
    }
  }

  @Override protected void onPause() {
    super.onPause();
    isRunning = false;
    // Updates are stopped here and restarted in onResume only when the client is connected.
    locationHandler.stopLocationUpdates();
  }

  private void handleIntentData() {
    Intent intent = getIntent();
    String intentAction = intent != null ? intent.getAction() : null;

    if ("com.elnevia.android.action.SHORTCUT_HOME".equalsIgnoreCase(intentAction)) {
      ShortcutHelper.getInstance(this).reportShortcutUsed("home");
    } else if ("com.elnevia.android.action.SHORTCUT_WORK".equalsIgnoreCase(intentAction)) {
      ShortcutHelper.getInstance(this).reportShortcutUsed("work");
    }

    Uri data = intent.getData();

    // The dynamic-link helper runs only when the FIREBASE_DEEP_LINK extra is true, and checkData
    // still runs after it.
    if (intent.getBooleanExtra(FIREBASE_DEEP_LINK, false)) {
      handleFirebaseDynamicLinks();
    }

    checkData(data);
  }

  private void initViews() {
    namedLocationsBtn = findViewById(R.id.named_locations_btn);
    // The named-locations tab is hidden, but its listener is still attached and
    // selectNamedLocations can still be reached through the shortcut or a deep link.
    namedLocationsBtn.setVisibility(View.GONE);
    mapBtn = findViewById(R.id.map_btn);
    profileBtn = findViewById(R.id.settings_btn);

    namedLocationsBtn.setOnClickListener(this);
    mapBtn.setOnClickListener(this);
    profileBtn.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.named_locations_btn:
        // Tapping the already selected tab does nothing, so the current fragment is not switched
        // or rebuilt again.
        if (!namedLocationsBtn.isSelected()) {
          selectNamedLocations();
        }
        break;
      case R.id.map_btn:
        if (!mapBtn.isSelected()) {
          selectMap();
        }
        break;
      case R.id.settings_btn:
        if (!profileBtn.isSelected()) {
          selectProfile();
        }
        break;
    }
  }

  /**
   * Each select method leaves exactly one button selected; only this one also reports a screen
   * name to analytics.
   */
  private void selectMap() {
    AnalyticsEventsFactory.Companion.getInstance().setScreenName(this, "map");
    namedLocationsBtn.setSelected(false);
    mapBtn.setSelected(true);
    profileBtn.setSelected(false);
    handleFragmentsSwitch(MAP);
  }

  private void selectNamedLocations() {
    namedLocationsBtn.setSelected(true);
    mapBtn.setSelected(false);
    profileBtn.setSelected(false);
    handleFragmentsSwitch(NAMED_LOCATIONS);
  }

  private void selectProfile() {
    namedLocationsBtn.setSelected(false);
    mapBtn.setSelected(false);
    profileBtn.setSelected(true);
    handleFragmentsSwitch(PROFILE);
  }

  /**
   * Existing fragments are reused by tag, except a NamedLocationsFragment, which is replaced by a
   * new instance on every switch. All current fragment views are hidden from accessibility first
   * and only the chosen one is enabled again.
   */
  private void handleFragmentsSwitch(final String value) {
    disableAccessibilityForBackStackFragments();
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(value);
    if (fragment == null || fragment instanceof NamedLocationsFragment) {
      switch (value) {
        case MAP:
          fragment = new MapFragment();
          break;
        case NAMED_LOCATIONS:
          fragment = new NamedLocationsFragment();
          break;
        case PROFILE:
          fragment = new SettingsFragment();
          break;
      }
    }

    // Settings applied to the MapFragment here happen before the transaction is posted, so they
    // apply to the instance that will be shown.
    if (fragment instanceof MapFragment) {
      MapFragment mapFragment = (MapFragment) fragment;
      if (mapPosition != null && mapAddress != null) {
        mapFragment.setLocation(mapPosition, mapAddress);
        mapPosition = null;
        mapAddress = null;
      }
      mapFragment.setControlsVisible();
      if (!isFirstTimeShowingMap) {
        mapFragment.updateInspectorsState();
      }
    }
    enableAccessibilityForFragment(fragment);
    final Fragment fragmentToShow = fragment;

    // The transaction is posted to a later main-thread message, so isRunning is checked when the
    // message runs, not when the switch is requested.
    new Handler(Looper.getMainLooper()).post(() -> executeFragmentTransaction(value,
        fragmentToShow));
  }

  private void executeFragmentTransaction(String value, Fragment fragment) {
    // While paused, the posted transaction is dropped, not queued for later.
    if (isRunning) {
      FragmentTransaction fragmentTransaction =
          getSupportFragmentManager().beginTransaction();
      // Runs once: every fragment already in the manager other than the one being shown is removed
      // in the same transaction.
      if (firstFragment) {
        firstFragment = false;
        //Remove all fragments from the manager except the first one that is to be added/replaced
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
          for (Fragment f : fragments) {
            if (f != fragment) {
              fragmentTransaction.remove(f);
            }
          }
        }
      }
      // A fragment already added is replaced into the container under its tag; a new one is added
      // under the tag, so findFragmentByTag finds it on the next switch.
      if (fragment == null || fragment.isAdded()) {
        fragmentTransaction.replace(R.id.main_content, fragment, value).commit();
      } else {
        fragmentTransaction.add(R.id.main_content, fragment, value).commit();
      }
    }
  }

  public boolean isFirstTimeShowingMap() {
    return isFirstTimeShowingMap;
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Permission results go to the first MapFragment in the manager's list; without one they are
    // ignored.
    MapFragment mapFragment = findMapFragment();
    if (mapFragment != null) {
      mapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Nullable private MapFragment findMapFragment() {
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    if (fragments != null) {
      for (Fragment fragment : fragments) {
        if (fragment != null && fragment instanceof MapFragment) {
          return (MapFragment) fragment;
        }
      }
    }
    return null;
  }

  /**
   * Leaving the named-locations or settings screen returns to the map instead of closing; on the
   * map, back is consumed when updateInspectorStateOnBackPressed returns true, and otherwise falls
   * through to the default handling.
   */
  @Override public void onBackPressed() {
    Fragment topFragment = popFragment();
    if (topFragment != null) {
      if (topFragment instanceof NamedLocationsFragment
          || topFragment instanceof SettingsFragment) {
        selectMap();
        return;
      } else if (topFragment instanceof MapFragment) {
        MapFragment mapFragment = (MapFragment) topFragment;
        if (mapFragment.updateInspectorStateOnBackPressed()) {
          return;
        }
      }
    }
    super.onBackPressed();
  }

  /**
   * Returns the last fragment in the manager's list without removing anything; null when the list
   * is empty.
   */
  @Nullable private Fragment popFragment() {
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    if (fragments != null && !fragments.isEmpty()) {
      return fragments.get(fragments.size() - 1);
    }
    return null;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // These two request codes are handled before the result code is checked, so a cancelled
    // browser or language selector is handled the same as a successful one.
    if (requestCode == BROWSER_REQUEST_CODE) {
      selectMap();
      return;
    }

    if (requestCode == LANGUAGE_SELECTOR_REQUEST_CODE) {
      performInitialSetup();
      return;
    }

    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case SIGNUP_REQUEST_CODE:
          Intent signupIntent =
              new Intent(ACCOUNT_FRAGMENT_REGISTER_BROADCAST);
          LocalBroadcastManager.getInstance(this).sendBroadcast(signupIntent);
          break;
        case LOGIN_REQUEST:
          // After a successful login, the local location store is cleared.
          cleanRealm();
          break;
        case EDIT_ACCOUNT_REQUEST_CODE:
          // The UserLoggedOut extra decides between logging out and moving to login, or only
          // clearing the local location store.
          boolean logOut = data.getBooleanExtra("UserLoggedOut", false);
          if (logOut) {
            sessionManager.logout();
            sessionManager.moveToLogin();
          } else {
            cleanRealm();
          }
          break;
        // Only runs when the picked intent names a package. Missing coordinate extras default to
        // 0. A custom intent built for that package is preferred; with no custom intent, a null
        // start point and a package name containing this app's name, nothing is started; otherwise
        // the picked intent is started as is.
        case AppPickerRequestCodes.DIRECTIONS_REQUEST_CODE:
          if (data != null
              && data.getComponent() != null
              && !TextUtils.isEmpty(data.getComponent().getPackageName())) {
            boolean isStartPointNull = data.getBooleanExtra("EXTRA_START_POINT_NULL", false);
            String packageName = data.getComponent().getPackageName();
            String threeWordAddress = data.getStringExtra("EXTRA_THREE_WORD_ADDRESS");
            double startPointLat = data.getDoubleExtra("EXTRA_START_POINT_LAT", 0);
            double startPointLng = data.getDoubleExtra("EXTRA_START_POINT_LNG", 0);
            double endPointLat = data.getDoubleExtra("EXTRA_END_POINT_LAT", 0);
            double endPointLng = data.getDoubleExtra("EXTRA_END_POINT_LNG", 0);
            Intent intent = new IntentUtils().getCustomIntentByPackage(packageName, threeWordAddress,
                new LatLngLocation(startPointLat, startPointLng), new LatLngLocation(endPointLat, endPointLng));
            if (intent != null) {
              AnalyticsEventsFactory.Companion.getInstance().directionsAppEvent(threeWordAddress, packageName);
              startActivity(intent);
            } else if (isStartPointNull && packageName.contains(getString(R.string.app_name))) {
              //do nothing on purpose
            } else {
              AnalyticsEventsFactory.Companion.getInstance().directionsAppEvent(threeWordAddress, packageName);
              startActivity(data);
            }
          }
          break;
        // The chosen sharing app is recorded with the address before the picked intent is started.
        case AppPickerRequestCodes.SHARING_REQUEST_CODE:
          if (data != null
              && data.getComponent() != null
              && !TextUtils.isEmpty(data.getComponent().getPackageName())) {
            String packageName = data.getComponent().getPackageName();
            String threeWordAddress = data.getStringExtra("EXTRA_THREE_WORD_ADDRESS");
            AnalyticsEventsFactory.Companion.getInstance().shareAppEvent(threeWordAddress, packageName);
            startActivity(data);
          }
          break;
        case AppPickerRequestCodes.SHARE_APP_LINK_REQUEST_CODE:
          if (data != null
              && data.getComponent() != null
              && !TextUtils.isEmpty(data.getComponent().getPackageName())) {
            String packageName = data.getComponent().getPackageName();
            AnalyticsEventsFactory.Companion.getInstance().shareAppLinkEvent(packageName);
            startActivity(data);
          }
          break;
        case SEARCH_REQUEST_CODE:
          // Search results are relayed as a local broadcast carrying the returned extras.
          Intent bundleIntent =
              new Intent(SEARCH_RESULT_BROADCAST);
          bundleIntent.putExtra(SEARCH_RESULT_BUNDLE, data.getExtras());
          LocalBroadcastManager.getInstance(this).sendBroadcast(bundleIntent);
        default:
          break;
      }
    } else if (resultCode == Activity.RESULT_CANCELED){
      // A cancelled search with no data sends nothing; with data, the same broadcast also carries
      // SEARCH_RESULT_CANCELED set to true.
      if (requestCode == SEARCH_REQUEST_CODE) {
        if (data == null) {
          return;
        }
        Intent bundleIntent =
            new Intent(SEARCH_RESULT_BROADCAST);
        bundleIntent.putExtra(SEARCH_RESULT_BUNDLE, data.getExtras());
        bundleIntent.putExtra(SEARCH_RESULT_CANCELED, true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(bundleIntent);
      }
    }
  }

  protected void initializeMapFramework(Context context) {
    new MapSdkInitializerImpl(context).initializeMapFramework();
  }

  /**
   * Clears the local location store after login or an account edit.
   */
  private void cleanRealm() {
    new LocationRealmService(this).clearRealm();
  }

  public void setFirstTimeShowingMap(boolean firstTimeShowingMap) {
    isFirstTimeShowingMap = firstTimeShowingMap;
  }

  public boolean isMapTypeChange() {
    return isMapTypeChange;
  }

  public void setMapTypeChange(boolean mapTypeChange) {
    isMapTypeChange = mapTypeChange;
  }

  private void disableAccessibilityForBackStackFragments() {
    // setImportantForAccessibility needs API 16; NO_HIDE_DESCENDANTS hides each fragment view and
    // its children from accessibility services, so stacked fragments are not read aloud.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      List<Fragment> fragments = getSupportFragmentManager().getFragments();
      for (Fragment fragment : fragments) {
        if (fragment.getView() != null) {
          //noinspection NewApi (suppress lint since it is checked before)
          fragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
      }
    }
  }

  private void enableAccessibilityForFragment(Fragment fragment) {

    // A fragment with no view yet, such as a newly created one, is left unchanged here.
    if (fragment == null || fragment.getView() == null) return;

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      //noinspection NewApi (suppress lint since it is checked before)
      fragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }
  }

  /**
   * The connected wrapper is handed to the handler before updates are started.
   */
  @Override public void onConnected() {
    locationHandler.setLocationClientWrapper(locationClientWrapper);
    locationHandler.startLocationUpdates();
  }

  /**
   * Left empty: nothing in this activity reacts to the location passed here.
   */
  @Override public void onConnected(@NotNull LatLngLocation location) {

  }

  @Override public @NotNull LocationHandler getLocationHandler() {
    return locationHandler;
  }

  /**
   * Runs in onCreate before the language check, so it is recorded on both startup paths. The
   * startup info reads like MainActivity: action: data, and a null action or URI is appended as
   * null; with no intent it is MainActivity: STARTUP_NO_INTENT_DATA.
   */
  private void setInitialCrashlyticsEvents() {
    UserManager userManager = new UserManagerImpl(this);
    CrashlyticsLogger.INSTANCE.setUserLoggedIn(userManager.isUserLoggedIn());

    StringBuilder startupInfoSb = new StringBuilder("MainActivity: ");
    Intent intent = getIntent();
    if (intent == null) {
      startupInfoSb.append("STARTUP_NO_INTENT_DATA");
    } else {
      startupInfoSb.append(intent.getAction());
      startupInfoSb.append(": ");
      startupInfoSb.append(intent.getData());
    }

    CrashlyticsLogger.INSTANCE.setStartupInfo(startupInfoSb.toString());
    CrashlyticsLogger.INSTANCE.setInitialSelectedLanguage();
    CrashlyticsLogger.INSTANCE.setAvailableLanguages(W3wSdk.getInstance().getAvailableLanguagesString());
  }
}
