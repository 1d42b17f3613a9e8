/*
 * Hosts the main map screen. It embeds a map-framework child fragment, draws a grid overlay and a
 * centre pin over it, and keeps a bottom-sheet inspector in step with the address under the pin. A
 * shared MapViewModel pushes map, button, address and location models through four Rx subjects,
 * and this class renders each one on the main thread. setupMap runs only after both onMapReady
 * (mapState READY) and the first global layout (isViewDrawn) have happened, and whichever of the
 * two arrives second starts it. Search results, shortcuts, deep links and named-location
 * broadcasts all end in handleSearchActivityResult or handleAction, which move the locked pin and
 * open the inspector. Onboarding callbacks move the unlock pin, compass, lightbulb and ripple
 * highlights.
 */
package com.elnevia.android.ui.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevan.multiplepositionsbottomsheet.MultiplePositionsConstraintLayout;
import com.zenrevan.multiplepositionsbottomsheet.MultiplePositionsController;
import com.zenrevan.multiplepositionsbottomsheet.MultiplePositionsControllerBuilder;
import com.elnevia.analyticsconnector.AnalyticsEvents;
import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.R;
import com.elnevia.android.offlinesync.OfflineSyncManager.LocationSyncCallback;
import com.elnevia.android.offlinesync.LocationType;
import com.elnevia.android.offlinesync.NamedLocationsSyncHelper;
import com.elnevia.android.offlinesync.OfflineSyncManager;
import com.elnevia.android.realm.LocationRealm;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.session.SessionManager;
import com.elnevia.android.session.SessionManagerImpl;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.android.ui.inspector.InspectorState;
import com.elnevia.android.ui.inspector.InspectorStateControllerImpl;
import com.elnevia.android.ui.main.LocationHandlerProvider;
import com.elnevia.android.ui.main.MainActivity;
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState;
import com.elnevia.android.ui.map.callbacks.OnMapUiModelChanged;
import com.elnevia.android.ui.map.decoder.PositionDecoderImpl;
import com.elnevia.android.ui.map.handlers.CurrentLocationHandlerImpl;
import com.elnevia.android.ui.map.handlers.FavoritesHandler;
import com.elnevia.android.ui.map.handlers.InspectorHandler;
import com.elnevia.android.ui.map.handlers.LabelProviderImpl;
import com.elnevia.android.ui.map.handlers.LocationHandler;
import com.elnevia.android.ui.map.handlers.MapControlsHandler;
import com.elnevia.android.ui.map.handlers.MapControlsHandlerImpl;
import com.elnevia.android.ui.map.handlers.MapHandler;
import com.elnevia.android.ui.map.handlers.RedrawNeedHandlerImpl;
import com.elnevia.android.ui.map.handlers.ThreeWordsAddressHandler;
import com.elnevia.android.ui.map.handlers.ZoomStateProviderImpl;
import com.elnevia.android.ui.map.listeners.OnRomanisedAddressVisibilityChangedListener;
import com.elnevia.android.ui.map.uimodels.ButtonsUiModel;
import com.elnevia.android.ui.map.uimodels.LocationUiModel;
import com.elnevia.android.ui.map.uimodels.MapUiModel;
import com.elnevia.android.ui.map.uimodels.MarkerPolygonsUiModel;
import com.elnevia.android.ui.map.uimodels.MarkersUiModel;
import com.elnevia.android.ui.map.uimodels.SpecialPlacesUiModel;
import com.elnevia.android.ui.map.uimodels.ThreeWordAddressUiModel;
import com.elnevia.android.ui.map.viewholders.ThreeWordsAddressViewHolder;
import com.elnevia.android.ui.map.viewmodel.MapViewModel;
import com.elnevia.android.ui.map.viewmodel.MapViewModelFactory;
import com.elnevia.android.ui.map.viewmodel.MapViewModelImpl;
import com.elnevia.android.ui.onboarding.MainOnboardingView;
import com.elnevia.android.ui.onboarding.OnOnboardingDismissListener;
import com.elnevia.android.ui.onboarding.OnbEventHandler;
import com.elnevia.android.ui.onboarding.OnbPrefsManager;
import com.elnevia.android.ui.onboarding.OnbRippleLayout;
import com.elnevia.android.ui.onboarding.OnbStatesHandler;
import com.elnevia.android.ui.onboarding.OnboardingMapAnimatorsHandler;
import com.elnevia.android.ui.onboarding.State;
import com.elnevia.android.ui.search.LocationAction;
import com.elnevia.android.ui.search.SearchActivity;
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleInterface;
import com.elnevia.android.utils.ClipboardUtilsImpl;
import com.elnevia.android.utils.ColorProviderImpl;
import com.elnevia.android.utils.CrashlyticsLogger;
import com.elnevia.android.utils.DefaultsProviderImpl;
import com.elnevia.android.utils.LabelTransformerImpl;
import com.elnevia.android.utils.PinImageProviderImpl;
import com.elnevia.android.utils.onboarding.OnboardingTutorialAvailabilityImpl;
import com.elnevia.mapconnector.callbacks.LocationClientConnectionCallback;
import com.elnevia.mapconnector.callbacks.MapReadyCallback;
import com.elnevia.mapconnector.chinashift.ChinaCoordinateUtil;
import com.elnevia.mapconnector.googleapi.GoogleApiStatus;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapconnector.provider.MapEventListener;
import com.elnevia.mapconnector.provider.MapObjectCreator;
import com.elnevia.mapconnector.provider.ProjectionProvider;
import com.elnevia.mapconnector.wrappers.LocationClientWrapper;
import com.elnevia.mapconnector.wrappers.MapFragmentWrapper;
import com.elnevia.mapconnector.wrappers.MapVisibleRegion;
import com.elnevia.mapconnector.wrappers.MapWrapper;
import com.elnevia.mapfactory.MapFrameworkFactory;
import com.elnevia.mapfactory.location.LocationClient;
import com.elnevia.mapgridoverlay.ObjectCreatorUtils;
import com.elnevia.mapgridoverlay.data.CenterIcon;
import com.elnevia.mapgridoverlay.data.GridConfiguration;
import com.elnevia.mapgridoverlay.data.MapSnapshot;
import com.elnevia.mapgridoverlay.data.MarkerInfo;
import com.elnevia.mapgridoverlay.data.Polygon;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.data.VisibleRegionSnapshot;
import com.elnevia.mapgridoverlay.data.ZoomLevels;
import com.elnevia.mapgridoverlay.drawers.BullsEyeDrawerImpl;
import com.elnevia.mapgridoverlay.drawers.Drawer;
import com.elnevia.mapgridoverlay.drawers.GridDrawerFactory;
import com.elnevia.mapgridoverlay.drawers.MapDrawer;
import com.elnevia.mapgridoverlay.drawers.MiddleDrawerImpl;
import com.elnevia.mapgridoverlay.drawers.MiddleSquareDrawerImpl;
import com.elnevia.mapgridoverlay.providers.LockedPositionProvider;
import com.elnevia.mapgridoverlay.providers.LockedPositionProviderImpl;
import com.elnevia.mapgridoverlay.providers.SnapshotProvider;
import com.elnevia.mapgridoverlay.wrappers.MiddleBoxProviderImpl;
import com.elnevia.mapsearch.model.NamedPlace;
import com.elnevia.networkmodule.SystemConfigurationProvider;
import com.elnevia.networkmodule.SystemConfigurationProviderImpl;
import com.elnevia.networkmodule.TokenInvalidException;
import com.elnevia.pinhandler.PinDrawerImpl;
import com.elnevia.pinhandler.PinHandlerImpl;
import com.elnevia.pinhandler.PinMarkerDrawerImpl;
import com.elnevia.pinhandler.PinStateProviderImpl;
import com.elnevia.pinhandler.PinStateZoomLevels;
import com.elnevia.pinhandler.PinViewHolder;
import com.elnevia.pinhandler.PinZoomLevels;
import com.elnevia.pinhandler.api.OnZoomChangeCallback;
import com.elnevia.pinhandler.api.PinStateProvider;
import com.elnevia.pinhandler.model.PinLocation;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.interfaces.SdkInterface;
import com.elnevia.sharingsettings.SettingsPrefManager;
import com.elnevia.threewordaddressview.ThreeWordAddressLayout;
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;
import com.elnevia.usermanagement.persistance.UserManagerListener;
import com.fenrera.resources.AppConstants;
import com.fenrera.resources.widget.CustomOutlineProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Implements one callback interface per collaborator, so the handlers built here get this instance
 * as their listener. These include InspectorHandler, ThreeWordsAddressHandler, PinHandlerImpl,
 * SettingsPrefManager, the location client, the onboarding view and the map wrapper.
 */
public class MapFragment extends Fragment implements View.OnClickListener, MapReadyCallback,
    View.OnLongClickListener, UserManagerListener, OnZoomChangeCallback,
    InspectorHandler.OnSavedLabelListener, OnRomanisedAddressVisibilityChangedListener,
    MainOnboardingView.VisibilityChangeListener, State.OnbStateChangedListener,
    LocationClientConnectionCallback, OnOnboardingDismissListener, OnMapUiModelChanged,
    SharedPreferences.OnSharedPreferenceChangeListener,
    MainOnboardingView.ActivityStarterListener {

  /**
   * Tag under which the child map fragment is added. onCreateView looks it up so that a recreated
   * view reuses the restored child fragment and does not add a second one.
   */
  public static final String MAP_FRAGMENT_MAP_TAG = "MAP_FRAGMENT_MAP_TAG";
  /**
   * Extra keys for the user's coordinates passed to SearchActivity. onClick puts them only when
   * the location handler already knows a location.
   */
  public static final String EXTRA_LATITUDE = "EXTRA_LATITUDE";
  public static final String EXTRA_LONGITUDE = "EXTRA_LONGITUDE";
  private static final String TAG = "MapFragment";
  /**
   * Animation durations in milliseconds, passed to setDuration when the lightbulb slides out or
   * back in.
   */
  public static final int HIDE_LIGHTBULB_ANIMATION = 100;
  public static final int SHOW_LIGHTBULB_ANIMATION = 300;
  private ImageView mIvZoomIn;
  private ImageView mIvCenteredPin;
  private TextView mTvOffline;
  private ImageView mIvUnlockPin;
  private ImageView mIvLogo;
  private ViewGroup mRlMarker;
  private ImageView mIvCurrentLocation;
  private ImageView mIvSearch;
  private View mapAligner;
  private UserManager userManager;
  private SystemConfigurationProvider systemConfigurationProvider;
  private MapViewModel viewModel;
  private MapHandler mapHandler;
  private MapControlsHandler mapControlsHandler;
  private MapObjectCreatorDelegateImpl mapObjectCreatorDelegate;
  private RelativeLayout bottomSheet;
  private MultiplePositionsConstraintLayout bottomSheetParent;
  private InspectorStateControllerImpl inspectorStateController;
  private ImageView mIvMapType;
  private CompositeDisposable markersCompositeDisposable;
  private CompositeDisposable specialLocationsCompositeDisposable;
  private ThreeWordsAddressHandler threeWordsAddressHandler;
  private ThreeWordAddressLayout threeWordAddressLayout;
  private ConstraintLayout topLayout;
  private MapFragmentWrapper mapFragment;
  private PinStateProvider pinStateProvider;
  private PinMarkerDrawerImpl pinMarkerDrawer;
  private ImageView ivLightbulb;
  private View thirdView;
  private View fourthView;
  private View threeWordAddressRomanisedMongolian;
  private View onBoardingView;
  /**
   * Y of the lightbulb recorded by hideLightbulb before it slides up. showLightbulb translates by
   * (initialLightbulbY - current Y) to return to it. The field stays 0 until the first hide.
   */
  private float initialLightbulbY;

  /**
   * Recreated in every subscribeOnViewModel call and cleared in onPause, so the view-model
   * subscriptions live only while the fragment is resumed.
   */
  private CompositeDisposable viewModelCompositeDisposable;
  /**
   * Markers now on the map, each carrying the id returned by createMarker. onMarkerClick maps a
   * clicked id back to its MarkerInfo, and refreshMarkers removes these before adding the next
   * set.
   */
  private List<MarkerInfo> markersMap = new CopyOnWriteArrayList<>();
  /**
   * Polygons now on the map, with ids from createPolygon. refreshMarkerPolygons removes all of
   * them before drawing the next set.
   */
  private List<Polygon> polygons = new CopyOnWriteArrayList<>();
  /**
   * Realm instance opened in onResume for a logged-in user and closed in onDestroy.
   */
  private Realm realmUI;
  private String mapLanguage;
  private InspectorHandler inspectorHandler;
  private FavoritesHandler favoritesHandler;
  private MapWrapper mapWrapper;
  /**
   * Snapshot of the last MapUiModel rendered. refreshUi diffs each new model against it to skip
   * repeated work, and null means nothing has been rendered yet.
   */
  private MapUiModel oldUiModel;
  private LocationHandler locationHandler;
  private final CopyOnWriteArrayList<Position> specialLocations = new CopyOnWriteArrayList<>();
  /**
   * Extras of a launcher-shortcut intent, stored by onActivityCreated because the map is not set
   * up yet. setupMap replays them once and then sets the field to null.
   */
  private Bundle searchBundle;
  private PinHandlerImpl pinHandlerImpl;
  private FrameLayout mapFrameLayout;
  /**
   * Named places shown as labels. The list is final and handed by reference to LabelProviderImpl
   * in initMapDrawer, so it is refilled with clear/addAll and never reassigned. It is filled both
   * by the offline-sync subscription and by refreshSpecialPlacesUi.
   */
  private final List<NamedPlace> markers = new ArrayList<>();
  /**
   * Created once and mutated afterwards, because LabelProviderImpl and MapDrawer hold this same
   * instance and read the locked position from it.
   */
  private LockedPositionProvider lockedPositionProvider;
  private SettingsPrefManager settingsPrefManager;
  private MapDrawer mapDrawer;

  /**
   * True when the current camera move began from a user gesture, as reported by
   * onCameraMoveStarted. Each onCameraMove forwards it to the view model.
   */
  private boolean isUserAction = false;
  /**
   * Set by the login broadcast. The next onResume then skips its cameraIsIdle call once and resets
   * the flag.
   */
  private boolean isSuccessfulLogin = false;
  /**
   * Subscription to the saved-locations observable, replaced by each completed sync and disposed
   * in onPause.
   */
  Disposable subscription;
  /**
   * Pending deep-link target. goToDeepLinkAddress clears knownLocation but keeps knownAddress,
   * because refreshUi later passes it to handleLockedStateOnDeeplink.
   */
  private LatLngLocation knownLocation;
  private String knownAddress;
  private MainOnboardingView onbView;
  private OnboardingMapAnimatorsHandler onboardingMapAnimatorsHandler;
  private OnbRippleLayout rippleLayout;
  private OnbRippleLayout rippleLayoutLightbulb;
  /**
   * Last bottom-sheet overlap applied to the map layout. The layout listener returns early when
   * the new value equals it, which stops its own setLayoutParams calls from re-applying the same
   * values on every layout pass.
   */
  private double lastMargin;
  private LocationClientWrapper locationClientWrapper;
  /**
   * Set by the first global layout. onMapReady checks it to decide whether it can run setupMap
   * itself.
   */
  private boolean isViewDrawn;

  /**
   * Registered in onCreate and removed in onDestroy, so it outlives view recreation. It does
   * nothing until setupMap has built inspectorHandler.
   */
  private final BroadcastReceiver loginCallbackReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent == null || inspectorHandler == null) return;
      isSuccessfulLogin = true;
      inspectorHandler.handleSuccessfulLogin();
    }
  };
  /**
   * Address opened for editing by an EDIT action. While the displayed address equals it,
   * handleInspectorStateForSavedLabel leaves the inspector alone. The first different address
   * resets it to "".
   */
  private String threeWordAddressBeingEdited = "";
  /**
   * Moves UNINITIALIZED to INITIALIZING in getMapAsync and to READY in onMapReady.
   */
  private MapState mapState = MapState.UNINITIALIZED;
  /**
   * Registered in onResume for connectivity and location-provider changes and removed in onPause.
   * It starts an offline sync only when the network is up and a user exists, but it sends both
   * flags to the view model on every broadcast.
   */
  private final BroadcastReceiver locationAndNetworkMonitor = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (systemConfigurationProvider.isNetworkAvailable() && userManager.getUser() != null) {
        OfflineSyncManager.getInstance(getActivity()).syncOfflineLocations();
      }
      viewModel.setNetworkAvailable(systemConfigurationProvider.isNetworkAvailable());
      viewModel.setUserLocationEnabled(systemConfigurationProvider.isLocationSettingsEnable());
    }
  };

  /**
   * Handles broadcasts from the named-locations screen. The "findYourThreeWordAddress" flag
   * restarts onboarding and stops there. Any other broadcast needs a LocationAction extra, and
   * without one it is ignored.
   */
  private final BroadcastReceiver namedLocationsReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent == null || intent.getExtras() == null) return;
      if (intent.getBooleanExtra("findYourThreeWordAddress",false)){
        restartOnboarding();
        return;
      }
      LocationAction action =
          (LocationAction) intent.getExtras().getSerializable("IntentUtils.EXTRA_ACTION");
      if (action == null) return;
      handleReceivedAction(intent, action);
    }
  };

  /**
   * Receives search results. The onboarding step is handled even when the search was canceled, and
   * only a non-canceled result moves the map.
   */
  private final BroadcastReceiver searchResultReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent == null) return;
      if (!intent.hasExtra("searchBundle")) return;

      Bundle bundle = intent.getBundleExtra("searchBundle");
      handleOnbAction(bundle); // handling the onboarding states

      if (intent.getBooleanExtra("searchCanceled", false)) return;
      handleSearchActivityResult(bundle);
    }
  };

  /**
   * Tracks the asynchronous map request, so that getMapAsync is not issued twice and setLocation
   * and the layout listener know whether the map can be used yet.
   */
  private enum MapState {
    UNINITIALIZED, INITIALIZING, READY
  }

  /**
   * Reacts only to the map-language preference. It falls back to the current language when the key
   * has no value and asks the view model to decode the current location again in that language.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    if ("KEY_PREFS_MAP_LANGUAGE".equals(key)) {
      String language = preferences.getString(key, getMapLanguage());
      viewModel.decodeLocationOnMapLanguageChange(language);
    }
  }

  /**
   * Restarts onboarding and logs the restart only when OnboardingTutorialAvailabilityImpl reports
   * onboarding as available; otherwise it does nothing.
   */
  private void restartOnboarding() {
    OnboardingTutorialAvailabilityImpl onboardingAvailability = new OnboardingTutorialAvailabilityImpl();
    if (onboardingAvailability.isOnboardingAvailable()) {
      AnalyticsEventsFactory.Companion.getInstance().onboardingRestart();
      OnbEventHandler.INSTANCE.startOnboarding();
    }
  }

  /**
   * Moves onboarding to the navigation step only when the bundle's onboarding action is the
   * voice-search action. The match ignores case, and a null bundle or any other value is ignored.
   */
  protected void handleOnbAction(@Nullable Bundle bundle) {
    if (bundle == null) return;
    if ("com.elnevia.android.action.ACTION_ONB_VOICE_SEARCH".equalsIgnoreCase(
        bundle.getString("IntentUtils.EXTRA_ONB_ACTION"))) {
      showOnbNavigationState();
    }
  }

  /**
   * DELETE needs only the address and goes straight to handleAction without moving the map; a
   * DELETE without an address is dropped. Every other action uses the intent's extras as a
   * search-result bundle.
   */
  private void handleReceivedAction(Intent intent, LocationAction action) {
    switch (action) {
      case DELETE:
        String oldThreeWordsAddress =
            intent.getStringExtra("three_words_address");
        if (oldThreeWordsAddress != null) handleAction(action, oldThreeWordsAddress);
        break;
      default:
        if (intent.getExtras() != null) handleSearchActivityResult(intent.getExtras());
    }
  }

  /**
   * Stores a deep-link target. When the map is READY it is handled at once; otherwise setupMap
   * handles it, provided no shortcut bundle is waiting.
   */
  public void setLocation(LatLngLocation location, String deepLinkAddress) {
    this.knownLocation = location;
    this.knownAddress = deepLinkAddress;
    if (mapState == MapState.READY) goToDeepLinkAddress();
  }

  /**
   * Receivers are registered here rather than in onResume, so broadcasts are still received while
   * the fragment is paused. onDestroy removes them.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initLoginBroadcastReceiver();
    initNamedLocationsBroadcastReceiver();
    initSearchResultBroadcastReceiver();
    initGoogleApiClient();
  }

  /**
   * Sets the start-location-updates callback on the wrapper that onAttach configured. The
   * no-argument onConnected starts updates, while onConnected with a location moves the camera.
   */
  protected void initGoogleApiClient() {
    locationClientWrapper =
        LocationClient.INSTANCE.getLocationClientWrapperInstance(getContext());
    locationClientWrapper.setStartLocationUpdatesConnectionCallback(this);
  }

  private void initLoginBroadcastReceiver() {
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(loginCallbackReceiver, new IntentFilter("LoginActivity.BROADCAST_FILTER"));
  }

  private void initNamedLocationsBroadcastReceiver() {
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(namedLocationsReceiver,
            new IntentFilter("NamedLocationsFragment.NAMED_LOCATIONS_BROADCAST"));
  }

  private void initSearchResultBroadcastReceiver() {
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(searchResultReceiver, new IntentFilter("SearchActivity.SEARCH_RESULT_BROADCAST"));
  }

  /**
   * Re-establishes everything that onPause tore down. It subscribes to the view model and
   * re-registers the system receiver, refreshes the network, language and location flags, and
   * starts the map request if none has completed.
   */
  @Override public void onResume() {
    super.onResume();
    AnalyticsEventsFactory.Companion.getInstance().setScreenName(getActivity(), "map");
    // Opens Realm only for a logged-in user, and reopens it when the earlier instance was closed
    // by onDestroy.
    if (userManager.isUserLoggedIn() && (realmUI == null || realmUI.isClosed())) {
      realmUI = Realm.getDefaultInstance();
    }
    registerSharedPreferenceChangeListener();
    viewModel.setNetworkAvailable(systemConfigurationProvider.isNetworkAvailable());
    viewModel.setMapLanguage(getMapLanguage());
    checkLocationSettingsForMyLocation();
    populateMapWithLabels();
    subscribeOnViewModel();
    // mapWrapper stays null until onMapReady, and getMapAsync ignores the call while a request is
    // already INITIALIZING.
    if (mapWrapper == null) getMapAsync();
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
    getActivity().registerReceiver(locationAndNetworkMonitor, filter);
    if (!isSuccessfulLogin) {
      viewModel.cameraIsIdle();
    }
    isSuccessfulLogin = false;
    // Restores the inspector keyboard 200 ms later through a main-thread Handler, which mirrors
    // the handleKeyboard(false) call in onPause.
    if (inspectorHandler != null) {
      new Handler().postDelayed(() -> inspectorHandler.handleKeyboard(true), 200);
    }
  }

  /**
   * Builds a fresh CompositeDisposable on each resume. Each subject is subscribed on the
   * computation scheduler and observed on the main thread, because every refresh method touches
   * views.
   */
  private void subscribeOnViewModel() {
    viewModelCompositeDisposable = new CompositeDisposable();
    viewModelCompositeDisposable.add(viewModel.getMapSubject()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::refreshUi));

    viewModelCompositeDisposable.add(viewModel.getButtonsSubject()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::refreshButtonsUi));

    viewModelCompositeDisposable.add(viewModel.getThreeWordAddressSubject()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::refresh3waUi));

    viewModelCompositeDisposable.add(viewModel.getLocationSubject()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::refreshLocationUi));
  }

  /**
   * Sets INITIALIZING after issuing the request, so a second call before onMapReady returns early.
   * Once READY, mapWrapper is non-null and callers no longer reach this method.
   */
  private void getMapAsync() {
    if(mapState == MapState.INITIALIZING) return;
    mapFragment.getMapAsync(this);
    mapState = MapState.INITIALIZING;
  }

  /**
   * Places the compass below the onboarding view or at its default top margin. A locked pin adds
   * the difference between the unlock-visible margin and the default one. The side margin centres
   * the compass in a cross-sized slot: with cross 64 px, compass 40 px and default margin 16 px,
   * the side margin is 16 + (64 - 40) / 2 = 28.
   */
  private void changeCompassPosition(boolean isPinLocked, boolean isOnbVisible) {
    if (mapFragment == null) return;
    Resources resources = getResources();
    int margin_cross = resources.getDimensionPixelSize(R.dimen.margin_xxxx_large);
    int default_margin = resources.getDimensionPixelSize(R.dimen.margin_default);
    int default_compass_marginTop = resources.getDimensionPixelSize(R.dimen.map_compass_top_margin);
    int compass_marginTop_unlock_visible = resources.getDimensionPixelSize(R.dimen.map_compass_top_margin_unlock_image_visible);
    final int onbViewBottom =
        resources.getDimensionPixelSize(R.dimen.onb_view_height) + resources.getDimensionPixelSize(R.dimen.margin_default);

    int margin = isOnbVisible ? onbViewBottom : default_compass_marginTop;
    if (isPinLocked) margin += compass_marginTop_unlock_visible - default_compass_marginTop;
    int sideMargin = default_margin + (margin_cross - mapFragment.getCompassHeight()) / 2;

    // The computed margin is passed in three argument positions and sideMargin in the third, in
    // the order MapFragmentWrapper.moveCompassBy defines.
    mapFragment.moveCompassBy(margin, margin, sideMargin, margin);
  }

  /**
   * Reverses onResume: it clears the view-model subscriptions, disposes the saved-locations
   * subscription, hides the keyboard and unregisters the system receiver registered there.
   */
  @Override public void onPause() {
    super.onPause();
    viewModelCompositeDisposable.clear();
    if (subscription != null && !subscription.isDisposed()) subscription.dispose();
    if (inspectorHandler != null) inspectorHandler.handleKeyboard(false);
    getActivity().unregisterReceiver(locationAndNetworkMonitor);
  }

  /**
   * Reverses onCreate's local broadcast registrations, then drops the preference listener and
   * closes the UI Realm.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    broadcastManager.unregisterReceiver(loginCallbackReceiver);
    broadcastManager.unregisterReceiver(namedLocationsReceiver);
    broadcastManager.unregisterReceiver(searchResultReceiver);
    unregisterSharedPreferenceChangeListener();
    unsubscribeRealm();
  }

  /**
   * The child map fragment is looked up by tag first, because the child fragment manager restores
   * it after recreation. A fresh wrapper is created and added only when no fragment with that tag
   * exists.
   */
  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
        final View mapView = inflater.inflate(R.layout.fragment_map, container, false);
        Fragment existingMapFragment = getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_MAP_TAG);
        if (existingMapFragment == null) {
            // Map Fragment has not been added yet
            mapFragment = MapFrameworkFactory.Companion.getMapFragmentWrapper();
            Fragment fragment = mapFragment.getFragment();
            getChildFragmentManager().beginTransaction().add(R.id.map,fragment,MAP_FRAGMENT_MAP_TAG).commit();
        } else {
            mapFragment = MapFrameworkFactory.Companion.getMapFragmentWrapper(existingMapFragment);
        }
        // initViews must run before the handlers below, because they receive bottomSheet,
        // mRlMarker, mIvLogo and mIvCenteredPin, which it looks up.
        initViews(mapView);
        if (mapWrapper == null) getMapAsync();
        checkGooglePlayServices();
        threeWordsAddressHandler =
            new ThreeWordsAddressHandler(getActivity(), viewModel, new ThreeWordsAddressViewHolder(bottomSheet),this);
        // A new pin-state provider is made for each view. getLockedPosition reads from it, so the
        // locked position starts from its pin location.
        pinStateProvider = new PinStateProviderImpl();
        setLockedPosition(getLockedPosition());

        // The pin drawer switches marker size between zoom 18 and 20. The state provider
        // additionally uses the initial zoom and levels 16 and 19 to choose the pin state.
        PinZoomLevels pinZoomLevels =
            new PinZoomLevels(AppConstants.ZOOM_LEVEL_18, AppConstants.ZOOM_LEVEL_20);
        PinStateZoomLevels pinStateZoomLevels =
            new PinStateZoomLevels(AppConstants.INITIAL_ZOOM, AppConstants.ZOOM_LEVEL_16,
                AppConstants.ZOOM_LEVEL_19, AppConstants.ZOOM_LEVEL_20);
        PinViewHolder pinViewHolder =
            new PinViewHolder(null, mRlMarker, mIvLogo, mIvCenteredPin);
        PinDrawerImpl pinDrawer =
            new PinDrawerImpl(pinViewHolder, pinZoomLevels);
        pinHandlerImpl = new PinHandlerImpl(pinStateProvider, pinDrawer, pinStateZoomLevels);
        settingsPrefManager = new SettingsPrefManager(getContext());
        settingsPrefManager.registerListener(this);
        // Runs once the layout has been measured. It hides the named-location buttons, romanised
        // address and onboarding block of the bottom sheet, removes itself on API 16 and above,
        // and builds the inspector controller that needs the laid-out sheet. If the map is already
        // READY it finishes setup here.
        mapView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override public void onGlobalLayout() {
                thirdView.setVisibility(View.GONE);
                fourthView.setVisibility(View.GONE);
                threeWordAddressRomanisedMongolian.setVisibility(View.GONE);
                onBoardingView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 16) {
                  mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                isViewDrawn = true;
                initInspectorStateController();
                if (mapState == MapState.READY) {
                  setupMap();
                  favoritesHandler.mapIsReady();
                }
              }
            });

        showLightbulb();
    return mapView;
  }

  /**
   * Returns null when no pin location is stored, which leaves the locked-position provider empty.
   */
  private Position getLockedPosition() {
    PinLocation pinLocation = pinStateProvider.getPinLocation();
    if (pinLocation == null) return null;
    return new Position(pinLocation.getLat(), pinLocation.getLng());
  }

  /**
   * Keeps one provider instance across calls, because drawers built in initMapDrawer hold a
   * reference to it.
   */
  private void setLockedPosition(Position lockedPosition) {
    if (lockedPositionProvider == null) {
      lockedPositionProvider = new LockedPositionProviderImpl(lockedPosition);
    } else {
      lockedPositionProvider.setLockedPosition(lockedPosition);
    }
  }

  /**
   * Clears the map frame padding when Play Services is available or disabled. It pads the frame
   * (default margin on the sides and bottom, inspector height on top) when an update is required,
   * so the map framework's own prompt is not covered. Any other status leaves the padding
   * unchanged.
   */
  private void checkGooglePlayServices() {
    int availability = MapFrameworkFactory.Companion.getGoogleApiAvailability().isGooglePlayServicesAvailable(getContext());
    switch (availability) {
      case GoogleApiStatus.SUCCESS:
      case GoogleApiStatus.DISABLED:
        if (mapFrameLayout != null) mapFrameLayout.setPadding(0, 0, 0, 0);
        break;
      case GoogleApiStatus.SERVICE_VERSION_UPDATE_REQUIRED:
        int margin = (int) getResources().getDimension(R.dimen.margin_default);
        int marginTop = (int) getResources().getDimension(R.dimen.inspectors_default_height);
        if (mapFrameLayout != null) {
          mapFrameLayout.setPadding(margin, marginTop, margin, margin);
        }
        break;
    }
  }

  /**
   * Looks up every view this fragment uses. It also gives the bottom sheet a rounded,
   * upward-shifted outline on Lollipop and above, where setOutlineProvider exists.
   */
  private void initViews(View view) {
    mIvUnlockPin = (ImageView) view.findViewById(R.id.iv_unlock_pin);
    mIvZoomIn = (ImageView) view.findViewById(R.id.iv_zoom_in);
    mapAligner = view.findViewById(R.id.map_aligner);
    mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
    ivLightbulb = (ImageView) view.findViewById(R.id.iv_lightbulb);
    mIvCurrentLocation = (ImageView) view.findViewById(R.id.ic_current_location);
    mRlMarker = (ViewGroup) view.findViewById(R.id.rl_marker);
    mapFrameLayout = (FrameLayout) view.findViewById(R.id.map);
    bottomSheet = (RelativeLayout) view.findViewById(R.id.bottomSheetLayout);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      float cornerRadius = getResources().getDimensionPixelSize(R.dimen.inspector_background_radius);
      int verticalOffset = getResources().getDimensionPixelSize(R.dimen.inspector_shadow_y_shift);
      CustomOutlineProvider outlineProvider =
          new CustomOutlineProvider(cornerRadius, -verticalOffset);
      bottomSheet.setOutlineProvider(outlineProvider);
    }
    bottomSheetParent =
        (MultiplePositionsConstraintLayout) view.findViewById(R.id.bottom_sheet_parent);
    topLayout = (ConstraintLayout) view.findViewById(R.id.cl_top);
    mTvOffline = (TextView) view.findViewById(R.id.tv_offline);
    mIvLogo = (ImageView) view.findViewById(R.id.iv_marker);
    mIvCenteredPin = (ImageView) view.findViewById(R.id.iv_centered_pin);
    mIvMapType = (ImageView) view.findViewById(R.id.iv_map_type);
    // The map-type button is shown only when the map implementation supports changing type.
    mIvMapType.setVisibility(mapFragment.getSupportsMapTypeChange() ? View.VISIBLE : View.GONE);
    thirdView = bottomSheet.findViewById(R.id.named_location_default_top_button);
    fourthView = bottomSheet.findViewById(R.id.named_location_buttons_layout);
    threeWordAddressRomanisedMongolian = bottomSheet.findViewById(R.id.threeWordAddressRomanisedMongolian);
    onBoardingView = bottomSheet.findViewById(R.id.onboarding_layout_constraint);
    threeWordAddressLayout = (ThreeWordAddressLayout) bottomSheet.findViewById(R.id.threeWordAddressLayout);
    onbView = (MainOnboardingView) view.findViewById(R.id.onb_view);
    onbView.setActivityStarterListener(this);
    onbView.setVisibilityChangeListener(this);
    rippleLayout = (OnbRippleLayout) view.findViewById(R.id.ripple_layout);
    rippleLayoutLightbulb = (OnbRippleLayout) view.findViewById(R.id.ripple_layout_lightbulb);

    // These three LayoutParams objects are captured once and then mutated inside the bottom-sheet
    // layout listener.
    ConstraintLayout.LayoutParams mapFrameLayoutParams =
        (ConstraintLayout.LayoutParams) mapFrameLayout.getLayoutParams();
    ConstraintLayout.LayoutParams pinPosition =
        (ConstraintLayout.LayoutParams) mIvCenteredPin.getLayoutParams();
    ConstraintLayout.LayoutParams alignerPosition =
        (ConstraintLayout.LayoutParams) mapAligner.getLayoutParams();

    setOnClickListeners();

    // margin is the part of the fragment covered by the bottom sheet. With a 1920 px view and the
    // sheet top at 1400 it is 520: the map frame and aligner get 260 each, the pin's bottom margin
    // gets 520, and the map gets 260 padding top and bottom. The pin therefore sits at the centre
    // of the uncovered area. The listener waits until mapWrapper exists, and lastMargin stays
    // unchanged until then, so the first layout after the map is ready applies the values.
    bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      int fragmentHeight = view.getHeight();
      int margin = fragmentHeight - bottomSheet.getTop();
      if (lastMargin == margin || mapWrapper == null) return;
      lastMargin = margin;
      // A running onboarding animation moved the unlock pin. It is cancelled and the pin returned
      // to its recorded Y before the layout changes.
      if (onboardingMapAnimatorsHandler != null && onboardingMapAnimatorsHandler.isRunning()) {
        onboardingMapAnimatorsHandler.cancelAnimators();
        mIvUnlockPin.setY(onboardingMapAnimatorsHandler.getInitialUnlockPinY());
      }
      mapFrameLayoutParams.bottomMargin = margin / 2;
      alignerPosition.height = margin / 2;
      pinPosition.bottomMargin = margin;
      mapFragment.setPadding(0, margin / 2, 0, margin / 2);
      mIvCenteredPin.setLayoutParams(pinPosition);
      mapFrameLayout.setLayoutParams(mapFrameLayoutParams);
      mapAligner.setLayoutParams(alignerPosition);
    });

    // to disable MapView click
    view.findViewById(R.id.hack_view).setOnTouchListener((v, event) -> true);
  }

  /**
   * The address layout gets both listeners. The offline banner is not set here;
   * showOfflineContainer attaches its click listener only while the banner is shown.
   */
  private void setOnClickListeners() {
    mIvZoomIn.setOnClickListener(this);
    mIvUnlockPin.setOnClickListener(this);
    mIvCurrentLocation.setOnClickListener(this);
    mIvSearch.setOnClickListener(this);
    ivLightbulb.setOnClickListener(this);
    mRlMarker.setOnClickListener(this);
    threeWordAddressLayout.setOnLongClickListener(this);
    threeWordAddressLayout.setOnClickListener(this);
  }

  /**
   * Builds the location handler on first connection when the activity provides one. The second
   * null check is needed because initLocationHandler does nothing for other activities.
   */
  @Override public void onConnected() {
    if (locationHandler == null) initLocationHandler();
    if (locationHandler != null) locationHandler.startLocationUpdates();
  }

  /**
   * Only an activity implementing LocationHandlerProvider supplies the handler. Each platform
   * Location update is converted to LatLngLocation and sent to the view model.
   */
  private void initLocationHandler() {
    FragmentActivity activity = getActivity();
    if (activity instanceof LocationHandlerProvider) {
      locationHandler = ((LocationHandlerProvider) activity).getLocationHandler();
      locationHandler.setLocationClientWrapper(locationClientWrapper);
      locationHandler.requestPermissionIfNeeded();
      locationHandler.setLocationChangedCallback(location ->
          viewModel.setUserLocation(new LatLngLocation(location.getLatitude(),
              location.getLongitude())));
    }
  }

  /**
   * Ignores the connection while the activity reports a map-type change, then clears that flag in
   * every case. A known location is sent to the view model, and the camera moves there only with
   * fine-location permission. A null location falls back to goToInitialLocation.
   */
  protected void handleGoogleApiClientConnected(LatLngLocation location) {
    FragmentActivity activity = getActivity();
    if (activity == null) return;
    MainActivity mainActivity = (MainActivity) activity;
    // The else below belongs to the inner null check, so goToInitialLocation runs only when no
    // map-type change is flagged and the location is null.
    if (!mainActivity.isMapTypeChange()) if (location != null) {
      if (viewModel != null) {
        Log.d(TAG, "handleGoogleApiClientConnected: " + location.toString());
        viewModel.setUserLocation(location);
        if (isLocationPermissionGranted()) viewModel.goToUsersLastLocation();
      }
    } else {
      goToInitialLocation();
    }
    mainActivity.setMapTypeChange(false);
  }

  @Override public void onConnected(@NotNull LatLngLocation latitudeLongitude) {
    Log.d(TAG, "onConnected: " + latitudeLongitude.toString());
    handleGoogleApiClientConnected(latitudeLongitude);
  }

  /**
   * Builds the map-dependent objects in order. The grid drawer and pin marker drawer come first,
   * because FavoritesHandler and MapHandler receive them. Once the handlers exist it attaches
   * camera and click events, reloads labels and replays any pending shortcut bundle or deep link.
   */
  private void setupMap() {
    Log.d(TAG, "setupMap: " + System.currentTimeMillis());
    mapWrapper.setMyLocationButton(false);

    initMapDrawer(mapWrapper);
    initPinMarkerDrawer();
    GridAnalyticsWrapper gridAnalyticsWrapper =
        new GridAnalyticsWrapper(AnalyticsEventsFactory.Companion.getInstance());
    mapDrawer.setCallback(gridAnalyticsWrapper);

    // Each tap asks the view model for the opposite of the map's current type; refreshUi then
    // applies it.
    mIvMapType.setOnClickListener(view -> viewModel.changeMapType(!mapWrapper.isMapNormal()));
    setDefaultLocation();
    bottomSheetParent.setVisibility(View.VISIBLE);
    MapObjectCreator mapObjectCreator = mapWrapper.getObjectCreator();
    ProjectionProvider projectionProvider = mapWrapper.getProjectionProvider();
    mapObjectCreatorDelegate = new MapObjectCreatorDelegateImpl(mapObjectCreator);
    LocationRealmService locationRealmService = new LocationRealmService(getActivity());
    LabelTransformerImpl labelTransformer = new LabelTransformerImpl(getActivity());
    inspectorHandler =
        new InspectorHandler(getActivity(), this, bottomSheet, viewModel, inspectorStateController,this);
    favoritesHandler =
        new FavoritesHandler(labelTransformer, pinStateProvider, viewModel,
            projectionProvider, locationRealmService, pinMarkerDrawer,
            W3wSdk.getInstance(), new ColorProviderImpl());
    // Registers this fragment for zoom changes, so PinHandlerImpl can ask it to redraw
    // saved-location markers.
    if (pinHandlerImpl != null) pinHandlerImpl.setZoomChangeSavedMarkersListener(this);

    //subscribe on all events from savedPlaces
    markersCompositeDisposable = new CompositeDisposable();
    markersCompositeDisposable.add(favoritesHandler.getMarkersSubject()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(markersUiModel -> refreshMarkers(markersUiModel)));

    markersCompositeDisposable.add(favoritesHandler.getMarkersPolygonsSubject()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(markerPolygonsUiModel -> refreshMarkerPolygons(markerPolygonsUiModel)));

    specialLocationsCompositeDisposable = new CompositeDisposable();
    specialLocationsCompositeDisposable.add(favoritesHandler.getSpecialPlacesSubject()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::refreshSpecialPlacesUi));

    mapControlsHandler = new MapControlsHandlerImpl(getActivity(), topLayout);

    // A second SDK wrapper and ZoomLevels with the same values as initMapDrawer's. It feeds
    // RedrawNeedHandlerImpl, which decides with the view model when the grid needs redrawing.
    GridLinesSdkWrapper gridLinesSdkWrapper = new GridLinesSdkWrapper(W3wSdk.getInstance());
    ZoomLevels zoomLevels = getZoomLevels();
    ZoomStateProviderImpl zoomStateProvider = new ZoomStateProviderImpl(zoomLevels);
    RedrawNeedHandlerImpl redrawNeedHandler =
        new RedrawNeedHandlerImpl(viewModel, gridLinesSdkWrapper, zoomStateProvider);
    mapHandler =
        new MapHandler(getActivity(), mapDrawer, inspectorStateController, pinHandlerImpl,
            pinStateProvider, pinMarkerDrawer, viewModel, mapObjectCreator, redrawNeedHandler);
    mapHandler.setPinHandler();
    mapWrapper.setMapEventListener(new MapEventListener() {
      @Override public void onCameraMove() {
        // Every camera frame updates the view model's position, the zoom-dependent favourite
        // markers and the map handler's pin.
        viewModel.cameraIsMoving(mapWrapper.getTarget(), mapWrapper.getZoom(), isUserAction);
        favoritesHandler.cameraIsMoving(mapWrapper.getZoom());
        mapHandler.onCameraMove(mapWrapper.getTarget());
      }

      @Override public void onCameraMoveStarted(boolean isProgrammatic) {
        // Programmatic moves clear isUserAction, so the following onCameraMove calls report a
        // non-user move.
        isUserAction = !isProgrammatic;
        viewModel.cameraStartedMoving(isUserAction);
      }

      @Override public void onCameraIdle() {
        viewModel.cameraIsIdle();
        mapHandler.onCameraIdle();
      }

      // Reverse-geocodes the tapped point in the current map language. A tap on a saved address
      // becomes a marker click with a synthetic MarkerInfo without an id; taps elsewhere are
      // ignored.
      @Override public void onMapClick(@NotNull LatLngLocation position) {
        SdkInterface sdk = W3wSdk.getInstance();
        SettingsModuleInterface settings = new SettingsModuleImpl(getActivity());
        String addressAtCenter =
            sdk.reverseGeocode(position.getLatitude(), position.getLongitude(),
                settings.getMapLanguage());
        if (addressAtCenter != null && viewModel.isSavedLocation(addressAtCenter)) {
          MarkerInfo markerInfo =
              new MarkerInfo(null, new Position(position.getLatitude(), position.getLongitude()),
                  0, 0, 0, null, "", true, null, addressAtCenter);
          viewModel.markerClicked(markerInfo);
        }
      }

      // Linear scan of the markers on the map, matching the ids assigned in refreshMarkers. An
      // unknown id does nothing.
      @Override public void onMarkerClick(@NotNull String id) {
        for (MarkerInfo markerInfo : markersMap) {
          if (id.equals(markerInfo.getId())) viewModel.markerClicked(markerInfo);
        }
      }
    });

    populateMapWithLabels();
    // A pin that the provider already reports as locked is drawn again on the newly set-up map.
    if (pinHandlerImpl != null && pinStateProvider.isPinLocked()) mapHandler.redrawMarker();
    // A stored shortcut bundle takes priority. A deep link is handled only when none is waiting,
    // and otherwise stays pending in knownLocation.
    if (searchBundle != null) {
      handleSearchActivityResult(searchBundle);
      searchBundle = null;
    } else if (knownLocation != null && knownAddress != null) {
      goToDeepLinkAddress();
    }
  }

  /**
   * Sends the deep link as a search result that is not a Google search and has the shortcut flag
   * set. Clearing only knownLocation keeps the address for refreshUi's deep-link branch and stops
   * setupMap from replaying it.
   */
  private void goToDeepLinkAddress() {
    SearchResult searchResult = new SearchResult(false, true, knownLocation, knownAddress);
    viewModel.handleSearchResult(searchResult);
    knownLocation = null;
  }

  /**
   * Builds a new position controller for the bottom sheet on every call but keeps one state
   * controller. Romanised display is enabled for "mn". The sheet resets to FIRST_STATE only on the
   * first call or after the map language has changed.
   */
  private void initInspectorStateController() {
    MultiplePositionsControllerBuilder mpcBuilder = new MultiplePositionsControllerBuilder();
    mpcBuilder.setView(bottomSheet);
    mpcBuilder.setParent(bottomSheetParent);
    MultiplePositionsController mpc = mpcBuilder.build();
    if (inspectorStateController == null) {
      inspectorStateController = new InspectorStateControllerImpl(bottomSheet, pinStateProvider);
    }
    inspectorStateController.setMpc(mpc);
    boolean isRomanizedLanguage = "mn".equals(getMapLanguage());
    inspectorStateController.setRomanized(isRomanizedLanguage);

    if (mapLanguage == null || !mapLanguage.equals(getMapLanguage())) {
      inspectorStateController.setInspectorState(BottomSheetState.FIRST_STATE, false, null);
      mapLanguage = getMapLanguage();
    }
  }

  /**
   * Clears the activity's first-time flag if it is set, then moves to the user's location or asks
   * for permission.
   */
  private void goToInitialLocation() {
    if (getActivity() == null) return;
    if (((MainActivity) getActivity()).isFirstTimeShowingMap()) {
      ((MainActivity) getActivity()).setFirstTimeShowingMap(false);
    }
    checkPermissionOrGoToLocation();
  }

  /**
   * Reads the setting each time, so it always reflects the latest map-language preference.
   */
  private String getMapLanguage() {
    return new SettingsModuleImpl(getActivity()).getMapLanguage();
  }

  /**
   * Built once per fragment instance. Home, work, custom and empty saved places get holders from
   * PinImageProviderImpl, and the locked type uses a holder from a separately inflated item_marker
   * layout.
   */
  private void initPinMarkerDrawer() {
    if (pinMarkerDrawer == null) {
      View itemMarker = LayoutInflater.from(getActivity()).inflate(R.layout.item_marker, null);
      PinViewHolder pinViewHolder = new PinViewHolder(itemMarker.findViewById(R.id.root_view),
          (ViewGroup) itemMarker.findViewById(R.id.rl_marker),
          (ImageView) itemMarker.findViewById(R.id.iv_marker),
          (ImageView) itemMarker.findViewById(R.id.iv_centered_pin));
      List<Integer> types = new ArrayList<>();
      types.add(LocationType.HOME.getType());
      types.add(LocationType.WORK.getType());
      types.add(LocationType.CUSTOM.getType());
      types.add(LocationType.EMPTY.getType());

      HashMap<Integer, PinViewHolder> viewHolderHashMap =
          new PinImageProviderImpl(getActivity()).getSavedMarkersViewHolders(types);

      viewHolderHashMap.put(LocationType.LOCKED.getType(), pinViewHolder);
      pinMarkerDrawer = new PinMarkerDrawerImpl(getActivity(), pinStateProvider, viewHolderHashMap);
    }
  }

  /**
   * Assembles the grid overlay. One object-creator delegate is shared by the bulls-eye, grid,
   * middle-label and middle-square drawers, with the zoom thresholds from getZoomLevels and the
   * centre icons. MapDrawer then combines them with the locked position and live map snapshots.
   */
  private void initMapDrawer(MapWrapper mapWrapper) {
    GridLinesSdkWrapper gridLinesSdkWrapper = new GridLinesSdkWrapper(W3wSdk.getInstance());
    CenterIcon centerIcon =
        new CenterIcon(R.drawable.overlay_orange, R.drawable.overlay_red, R.drawable.overlay_white);
    ZoomLevels zoomLevels = getZoomLevels();
    GridConfiguration configuration = new GridConfiguration(centerIcon, zoomLevels);
    ObjectCreatorUtils objectCreatorUtils = new ObjectCreatorUtils();
    MapObjectCreator mapObjectCreator = mapWrapper.getObjectCreator();
    MapObjectCreatorDelegateImpl objectCreatorDelegate =
        new MapObjectCreatorDelegateImpl(mapObjectCreator);
    BullsEyeDrawerImpl bullsEyeDrawer =
        new BullsEyeDrawerImpl(objectCreatorDelegate, false, objectCreatorUtils);

    MiddleBoxProviderImpl middleBoxProvider = new MiddleBoxProviderImpl(gridLinesSdkWrapper);

    Drawer gridDrawer = GridDrawerFactory.INSTANCE.getGridDrawer(objectCreatorDelegate,
        middleBoxProvider, objectCreatorUtils);
    // Asks the view model for the normal map type whenever the drawer is rebuilt.
    viewModel.changeMapType(true);
    // The label provider reads the shared markers list and locked position each time it draws, so
    // later changes to either reach the labels without rebuilding.
    LabelProviderImpl labelProvider =
        new LabelProviderImpl(getContext(), markers, lockedPositionProvider);
    MiddleDrawerImpl middleDrawer =
        new MiddleDrawerImpl(objectCreatorDelegate, configuration, labelProvider,
            objectCreatorUtils);

    MiddleSquareDrawerImpl middleBoxDrawer =
        new MiddleSquareDrawerImpl(objectCreatorDelegate, objectCreatorUtils, configuration);

    // Reads the live map wrapper on each call rather than caching, so every draw sees the current
    // type, zoom and visible region.
    SnapshotProvider snapshotProvider = new SnapshotProvider() {
      @NotNull @Override public MapSnapshot getMapSnapshot() {
        return new MapSnapshot(MapFragment.this.mapWrapper.isMapNormal(), MapFragment.this.mapWrapper.getZoom());
      }

      @NotNull @Override public VisibleRegionSnapshot getRegionSnapshot() {
        // Turns the four corners of the visible region into the overlay's Position type, in the
        // order near-left, far-left, near-right, far-right.
        MapVisibleRegion projection = MapFragment.this.mapWrapper.getProjectionProvider().getProjection().getVisibleRegion();
        return new VisibleRegionSnapshot(new Position(projection.getNearLeft().getLatitude(), projection.getNearLeft().getLongitude()),
                new Position(projection.getFarLeft().getLatitude(), projection.getFarLeft().getLongitude()),
                new Position(projection.getNearRight().getLatitude(), projection.getNearRight().getLongitude()),
                new Position(projection.getFarRight().getLatitude(), projection.getFarRight().getLongitude()));
      }
    };

    mapDrawer = new MapDrawer(gridLinesSdkWrapper, lockedPositionProvider, configuration, bullsEyeDrawer,
        gridDrawer, middleDrawer, middleBoxDrawer, snapshotProvider);
  }

  /**
   * Grid zoom thresholds: levels 18, 19 and 20 plus the overlay level, shared by the drawers and
   * the zoom-state provider.
   */
  @NonNull private ZoomLevels getZoomLevels() {
    return new ZoomLevels(AppConstants.ZOOM_LEVEL_18, AppConstants.ZOOM_LEVEL_19,
        AppConstants.ZOOM_LEVEL_20, AppConstants.OVERLAY_LEVEL);
  }

  /**
   * Returns at once when the helper gives no observable for the current user. Otherwise it
   * registers a one-time sync callback, then starts the sync. On completion it subscribes to the
   * stored locations, which replaces the markers list and updates the count. It is called from
   * both onResume and setupMap.
   */
  private void populateMapWithLabels() {
    LocationRealmService locationRealmService = new LocationRealmService(getActivity());
    NamedLocationsSyncHelper locationsSyncHelper =
        new NamedLocationsSyncHelper(locationRealmService);
    Observable<List<LocationRealm>> locationsObservable =
        locationsSyncHelper.getLocationsObservable(userManager);
    if (locationsObservable == null) return;
    OfflineSyncManager.getInstance(getActivity()).addLocationSyncCallback(
        new LocationSyncCallback() {
          @Override public void onSyncCompleted() {
            // Replaces the previous subscription reference, so onPause disposes only the most
            // recent one.
            subscription = locationsObservable.subscribe(namedLocations -> {
              markers.clear();
              markers.addAll(locationRealmService.convertToNamedPlaces(namedLocations));
              Log.d(TAG, "setupMap setMarkers : " + namedLocations.size());
              viewModel.setMarkersCount(markers.size());
            }, MapFragment.this::processError);
            // Each callback removes itself after its first use, so later syncs do not replay it.
            OfflineSyncManager.getInstance(getActivity()).removeLocationSyncCallback(this);
          }

          @Override public void onSyncError(Throwable throwable) {
            OfflineSyncManager.getInstance(getActivity()).removeLocationSyncCallback(this);
          }
        });
    OfflineSyncManager.getInstance(getActivity()).syncOfflineLocations();
  }

  /**
   * Logs the user out and opens login only for TokenInvalidException. Any other error is ignored.
   */
  final void processError(Throwable throwable) {
    SessionManager sessionManager = new SessionManagerImpl(getActivity(), userManager,new LocationRealmService(getActivity()), ShortcutHelper.getInstance(getActivity()), AnalyticsEventsFactory.Companion.getInstance());
    if (throwable instanceof TokenInvalidException) {
      sessionManager.logout();
      sessionManager.moveToLogin();
    }
  }

  private void unsubscribeRealm() {
    if (realmUI != null) realmUI.close();
  }

  /**
   * The location-enabled flag is updated only when fine-location permission is held; otherwise the
   * view model keeps its previous value.
   */
  private void checkLocationSettingsForMyLocation() {
    if (systemConfigurationProvider.checkForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
      viewModel.setUserLocationEnabled(systemConfigurationProvider.isLocationSettingsEnable());
    }
  }

  /**
   * Runs before onCreate, so the configuration provider, location wrapper and user manager exist
   * for every later callback. The wrapper's go-to-initial-location callback points at this
   * fragment.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    systemConfigurationProvider = new SystemConfigurationProviderImpl(context);
    locationClientWrapper = LocationClient.INSTANCE.getLocationClientWrapperInstance(context);
    locationClientWrapper.setGoToInitialLocationConnectionCallback(this);
    userManager = new UserManagerImpl(context);
  }

  /**
   * Stores the extras of a search, voice-search, home or work shortcut, marked as a shortcut, for
   * setupMap to replay. It then creates the view model, location handler and last-known-location
   * check, which all need the activity.
   */
  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentActivity activity = getActivity();
    if (activity == null) return;
    if (activity.getIntent() != null) {
      Intent intent = activity.getIntent();
      String action = intent.getAction();
      if ("com.elnevia.android.action.SHORTCUT_SEARCH".equalsIgnoreCase(action)
          || "com.elnevia.android.action.SHORTCUT_VOICE_SEARCH".equalsIgnoreCase(action)
          || "com.elnevia.android.action.SHORTCUT_WORK".equalsIgnoreCase(action)
          || "com.elnevia.android.action.SHORTCUT_HOME".equalsIgnoreCase(action)) {
        searchBundle = intent.getExtras();
        if (searchBundle != null) {
          searchBundle.putBoolean("IntentUtils.EXTRA_IS_SHORTCUT", true);
        }
      }
    }
    setupViewModel(activity);
    initLocationHandler();
    checkLastKnowLocation(locationClientWrapper);
  }

  /**
   * Does nothing until the client is connected. A known last location is handled as if the
   * connection had just been made.
   */
  protected void checkLastKnowLocation(LocationClientWrapper locationClientWrapper) {
    if (!locationClientWrapper.isConnected()) return;
    Location location = locationClientWrapper.getLastKnownLocation();
    if (location != null) handleGoogleApiClientConnected(new LatLngLocation(location.getLatitude(), location.getLongitude()));
  }

  /**
   * The view model is scoped to the activity through ViewModelProviders.of(activity), so it
   * outlives this fragment's view. The factory and its dependencies are used only when no instance
   * exists yet.
   */
  private void setupViewModel(FragmentActivity activity) {
    DefaultsProviderImpl defaultsProvider = new DefaultsProviderImpl(activity);
    AnalyticsEvents analyticsEventsWrapper = AnalyticsEventsFactory.Companion.getInstance();
    PositionDecoderImpl decoderHandler = new PositionDecoderImpl();
    LocationRealmService realmService = new LocationRealmService(activity);
    SdkInterface w3wSdk = W3wSdk.getInstance();
    SettingsModuleImpl settingsModule = new SettingsModuleImpl(activity);
    LocationRealmService locationRealmService = new LocationRealmService(activity);

    ClipboardTextProviderImpl clipboardTextProvider =
        new ClipboardTextProviderImpl(locationRealmService, w3wSdk, settingsModule);
    ClipboardUtilsImpl clipboardUtils = new ClipboardUtilsImpl(activity, clipboardTextProvider);
    viewModel = ViewModelProviders.of(activity, new MapViewModelFactory(defaultsProvider,
            analyticsEventsWrapper, decoderHandler, realmService,
            new CurrentLocationHandlerImpl(), clipboardUtils, W3wSdk.getInstance()))
        .get(MapViewModelImpl.class);
  }

  /**
   * Clears the subscriptions that setupMap creates; they are null if setupMap never ran.
   */
  @Override public void onDestroyView() {
    settingsPrefManager.unregisterListener(this);
    onbView.removeVisibilityChangeListener();
    Log.e("WeirdNPEBugCheck", "onDestroyView: " + specialLocationsCompositeDisposable);
    if (specialLocationsCompositeDisposable != null) specialLocationsCompositeDisposable.clear();
    if (markersCompositeDisposable != null) markersCompositeDisposable.clear();
    super.onDestroyView();
  }

  /**
   * Drops the animator handler so that onMainOnboardingVisibilityChanged builds a new one with the
   * Y of the new unlock pin.
   */
  @Override public void onDetach() {
    onboardingMapAnimatorsHandler = null;
    super.onDetach();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_offline:
        openSettingsLocation();
        break;
      case R.id.ic_current_location:
        checkPermissionOrGoToLocation();
        break;
      case R.id.iv_unlock_pin:
        viewModel.unlockPinClicked();
        break;
      case R.id.iv_zoom_in:
        viewModel.zoomToGridClicked();
        break;
      case R.id.iv_search:
        AnalyticsEventsFactory.Companion.getInstance().searchViewEvent();
        // The ripple is cancelled only when it is highlighting the search button during the
        // onboarding search step.
        OnbEventHandler.INSTANCE.searchTapped();
        if (rippleLayout != null
            && rippleLayout.isAnimationRunning()
            && State.OnbStateId.STATE_SEARCH == OnbEventHandler.INSTANCE.getCurrentStateId()) {
          rippleLayout.cancelAnimation();
        }
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        LatLngLocation latitudeLongitude = locationHandler.getUserLocationLatLng();
        if (latitudeLongitude != null) {
          intent.putExtra(EXTRA_LATITUDE, latitudeLongitude.getLatitude());
          intent.putExtra(EXTRA_LONGITUDE, latitudeLongitude.getLongitude());
        }
        // Started through the activity, so the result reaches the activity with
        // SEARCH_REQUEST_CODE and not this fragment.
        getActivity().startActivityForResult(intent, MainActivity.SEARCH_REQUEST_CODE);
        break;
      case R.id.iv_lightbulb:
        restartOnboarding();
        break;
      case R.id.threeWordAddressLayout:
        viewModel.threeWordsAddressClicked();
        break;
      default:
        break;
    }
  }

  /**
   * Sends the handler's last known user location to the view model when there is one.
   */
  private void setDefaultLocation() {
    LatLngLocation defaultLocation = locationHandler.getUserLocationLatLng();
    if (defaultLocation != null) viewModel.setUserLocation(defaultLocation);
  }

  /**
   * Requests fine location with the handler's request code. onRequestPermissionsResult checks that
   * code.
   */
  private void askLocationPermission() {
    ActivityCompat.requestPermissions(getActivity(),
        new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
        LocationHandler.PERMISSION_REQUEST_LOCATION);
  }

  /**
   * With permission the view model moves to the user; without it the permission is requested and
   * the move happens in onRequestPermissionsResult.
   */
  public void checkPermissionOrGoToLocation() {
    if (isLocationPermissionGranted()) {
      viewModel.goToMyLocationClicked();
    } else {
      askLocationPermission();
    }
  }

  private boolean isLocationPermissionGranted() {
    return ContextCompat.checkSelfPermission(getActivity(),
        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  private void registerSharedPreferenceChangeListener() {
    userManager.registerOnSharedPreferenceChangeListener(this);
  }

  private void unregisterSharedPreferenceChangeListener() {
    userManager.unregisterOnSharedPreferenceChangeListener();
  }

  /**
   * Missing coordinates default to the user's location, or 0.0 when it is unknown. A missing
   * action becomes DEFAULT. An empty address is reverse-geocoded in the bundle's language, and a
   * null result becomes "". Before setupMap has built mapHandler the bundle is dropped, which is
   * why shortcut bundles are stored and replayed.
   */
  private void handleSearchActivityResult(@Nullable Bundle bundle) {
    if (bundle == null) return;
    LatLngLocation location = locationHandler.getUserLocationLatLng();
    double defLatitude = location != null ? location.getLatitude() : 0.0;
    double defLongitude = location != null ? location.getLongitude() : 0.0;
    double latitude = bundle.getDouble("IntentUtils.EXTRA_SEARCH_LATITUDE", defLatitude);
    double longitude = bundle.getDouble("IntentUtils.EXTRA_SEARCH_LONGITUDE", defLongitude);
    String language = bundle.getString("IntentUtils.EXTRA_SEARCH_LANGUAGE");
    boolean isGoogleSearch = bundle.getBoolean("IntentUtils.EXTRA_GOOGLE_SEARCH", false);
    LocationAction action = (LocationAction) bundle.getSerializable("IntentUtils.EXTRA_ACTION");
    if (action == null) action = LocationAction.DEFAULT;
    String address = bundle.getString("three_words_address");
    boolean isSavedLocation =
        bundle.getBoolean("IntentUtils.EXTRA_IS_SAVED_LOCATION", false);
    if (TextUtils.isEmpty(address)) {
      address = W3wSdk.getInstance().reverseGeocode(latitude, longitude, language);
      if (address == null) address = "";
    }
    if (mapHandler == null) return;
    LatLngLocation searchLocation = new LatLngLocation(latitude, longitude);
    // Locks the pin at the result. Only the EDIT action counts as editing a label.
    handleDrawingLockedPin(searchLocation, isGoogleSearch, LocationAction.EDIT.equals(action), isSavedLocation);
    boolean isShortcut = bundle.getBoolean("IntentUtils.EXTRA_IS_SHORTCUT", false);
    SearchResult searchResult = new SearchResult(isGoogleSearch, isShortcut, searchLocation, address);
    viewModel.handleSearchResult(searchResult);
    handleAction(action, address);
  }

  private void handleDrawingLockedPin(LatLngLocation location, boolean isGoogleSearch,
      boolean isLabelBeingEdited, boolean isLocationSaved) {
    mapHandler.handleLockedState(location, isGoogleSearch, isLocationSaved, isLabelBeingEdited);
  }

  /**
   * DELETE resets the pin state and removes the label. SHARE and DIRECTIONS open the inspector
   * before acting, and DEFAULT only opens it. EDIT records the address and opens the saved label
   * in edit mode. Unsaved addresses never open the inspector.
   */
  private void handleAction(LocationAction action, @NonNull String threeWordAddress) {
    switch (action) {
      case DELETE:
        pinHandlerImpl.updatePinState(true);
        inspectorHandler.handleDeleteLabel();
        break;
      case SHARE:
        openInspectorOnAction(threeWordAddress);
        inspectorHandler.handleSharing();
        break;
      case DIRECTIONS:
        openInspectorOnAction(threeWordAddress);
        inspectorHandler.handleDirections();
        break;
      case DEFAULT:
        openInspectorOnAction(threeWordAddress);
        break;
      case EDIT:
        threeWordAddressBeingEdited = threeWordAddress;
        if (viewModel.isSavedLocation(threeWordAddress)) {
          String addressLabel = viewModel.getCurrentLabel(threeWordAddress);
          inspectorHandler.openInspectorOnSavedLabel(addressLabel, true);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Opens the inspector on the saved label only when the address is a saved location.
   */
  private void openInspectorOnAction(String threeWordAddress) {
    if (viewModel.isSavedLocation(threeWordAddress)) {
      String addressLabel = viewModel.getCurrentLabel(threeWordAddress);
      inspectorHandler.openInspectorOnSavedLabel(addressLabel,false);
    }
  }

  /**
   * Opens the system location settings when location is off. When location is on but permission
   * cannot be requested, it opens this app's details page instead.
   */
  private void openSettingsLocation() {
    if (!systemConfigurationProvider.isLocationSettingsEnable()) {
      startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    } else if (!systemConfigurationProvider.askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
      Intent intent = new Intent();
      intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
      intent.setData(uri);
      startActivity(intent);
    }
  }

  /**
   * Reacts only to a granted fine-location request: location updates start and the camera moves to
   * the user. A denial changes nothing.
   */
  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    if (requestCode == LocationHandler.PERMISSION_REQUEST_LOCATION
        && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      locationHandler.startLocationUpdates();
      viewModel.goToMyLocationClicked();
    }
  }

  /**
   * Returns true only for the address layout, so the long click is consumed there and not passed
   * on.
   */
  @Override public boolean onLongClick(View view) {
    switch (view.getId()) {
      case R.id.threeWordAddressLayout:
        viewModel.threeWordsAddressLongClicked();
        showToast();
        break;
      default:
        return false;
    }
    return true;
  }

  private void showToast() {
    Toast.makeText(getActivity(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
  }

  /**
   * Returns false before setupMap has built the inspector handler, leaving back handling to the
   * caller.
   */
  public boolean updateInspectorStateOnBackPressed() {
    if (inspectorHandler != null) {
      return inspectorHandler.handleBackPressed();
    }
    return false;
  }

  public void setControlsVisible() {
    if (mapControlsHandler != null) {
      mapControlsHandler.setControlsVisible();
    }
  }

  /**
   * Applies the romanised flag for the current language. An unsaved address resets the fifth-state
   * layout and animates the sheet to FIRST_STATE. A saved address re-applies the current state
   * with animation, or nothing when no state is set.
   */
  public void updateInspectorsState() {
    if (inspectorStateController != null) {
      String mapLanguage = getMapLanguage();
      boolean isRomanizedLanguage = "mn".equals(mapLanguage);
      inspectorStateController.setRomanized(isRomanizedLanguage);
    }
    if (threeWordsAddressHandler == null) return;
    if (!viewModel.isSavedLocation(threeWordsAddressHandler.getThreeWordAddress())) {
      if (inspectorHandler != null) {
        inspectorHandler.setDefaultLayoutOnFifthState();
      }
      if (inspectorStateController != null) {
        inspectorStateController.setInspectorState(BottomSheetState.FIRST_STATE, true, null);
      }
    } else {
      InspectorState state = inspectorStateController.getCurrentState();
      if (state == null) return;
      inspectorStateController.setInspectorState(state.getBottomSheetState(), true, null);
    }
  }

  /**
   * The key is ignored: any change refreshes the crash logger's logged-in flag and the favourites
   * user status.
   */
  @Override public void onSharedPreferenceChanged(@NonNull String key) {
    CrashlyticsLogger.INSTANCE.setUserLoggedIn(userManager.isUserLoggedIn());
    if (favoritesHandler != null) favoritesHandler.updateUserStatus(userManager.getUser() != null);
  }

  @Override public void hidePinOnSavedLocation() {
    handleLockedPinOnSavedLocation();
  }

  /**
   * Unlocks a locked pin and logs the unlock for the current address, then hides the red pin and
   * reports the camera idle so the view model recomputes the position.
   */
  private void handleLockedPinOnSavedLocation() {
    if (pinStateProvider.isPinLocked() && mapHandler != null) {
      mapHandler.changePinState();
      AnalyticsEventsFactory.Companion.getInstance().unlockEvent(threeWordsAddressHandler.getThreeWordAddress());
    }
    pinHandlerImpl.updatePinState(false);
    viewModel.cameraIsIdle();
  }

  /**
   * Checks the address currently shown in the inspector.
   */
  @Override public boolean checkIfSavedLabel() {
    return viewModel.isSavedLocation(threeWordsAddressHandler.getThreeWordAddress());
  }

  @Override public String getLabel() {
    return viewModel.getCurrentLabel(threeWordsAddressHandler.getThreeWordAddress());
  }

  @Nullable @Override
  public String getSavedLabelId() {
    threeWordsAddressHandler.getThreeWordAddress();
    return null;
  }

  @Override
  public void handleDeleteAction(String threeWordAddress) {
    handleAction(LocationAction.DELETE,threeWordAddress);
  }

  @Override public void onRomanisedAddressVisibilityChanged() {
    updateInspectorsState();
  }

  /**
   * The unlock pin moves by half the onboarding view's bottom. With a bottom of 300 px it moves
   * 150 px down when onboarding appears. When onboarding hides, the translation turns negative, so
   * the pin animates back to the absolute Y recorded when the handler was created. With no handler
   * yet, hiding returns before the compass is moved.
   */
  @Override public void onMainOnboardingVisibilityChanged(boolean isVisible, int duration) {
    float onboardingViewTranslation = onbView.getBottom() / 2;
    if (!isVisible) {
      onboardingViewTranslation *= -1;
      dismissRippleIfRunning();
      showLightbulb();
    } else {
      hideLightbulb();
      if (onboardingMapAnimatorsHandler == null) {
        onboardingMapAnimatorsHandler = new OnboardingMapAnimatorsHandler();
        onboardingMapAnimatorsHandler.setInitialUnlockPinY(mIvUnlockPin.getY());
      }
    }
    if (onboardingMapAnimatorsHandler == null) return;
    if (onboardingViewTranslation > 0) {
      ViewPropertyAnimator unlockPinAnimator = mIvUnlockPin.animate();
      unlockPinAnimator.yBy(onboardingViewTranslation).setStartDelay(0L);
      onboardingMapAnimatorsHandler.setUnlockPinAnimator(unlockPinAnimator);
    } else {
      ViewPropertyAnimator unlockPinAnimator = mIvUnlockPin.animate();
      unlockPinAnimator.y(onboardingMapAnimatorsHandler.getInitialUnlockPinY()).setStartDelay(0L);
      onboardingMapAnimatorsHandler.setUnlockPinAnimator(unlockPinAnimator);
    }
    changeCompassPosition(pinStateProvider.isPinLocked(), isVisible);
  }

  /**
   * Opens search with the onboarding voice-search action, through the activity like the search
   * button does.
   */
  @Override public void startVoiceSearch() {
    Intent intent = new Intent(getContext(), SearchActivity.class);
    intent.setAction("com.elnevia.android.action.ACTION_ONB_VOICE_SEARCH");
    FragmentActivity activity = getActivity();
    if (activity == null) return;
    activity.startActivityForResult(intent, MainActivity.SEARCH_REQUEST_CODE);
  }

  /**
   * Slides the lightbulb up by its own bottom edge, which takes it off the top of the parent.
   */
  private void hideLightbulb() {
    cancelLightbulbRipple();
    // using translationY to handle jobs/interruptions between several animations, that uses same ivLightbulb
    initialLightbulbY = ivLightbulb.getY();
    ivLightbulb.animate().translationYBy(-ivLightbulb.getBottom()).setDuration(HIDE_LIGHTBULB_ANIMATION);
  }

  private void cancelLightbulbRipple() {
    if (rippleLayoutLightbulb.isSmallAnimationRunning()) {
      rippleLayoutLightbulb.cancelSmallAnimation();
      rippleLayoutLightbulb.setVisibility(View.GONE);
    }
  }

  /**
   * The lightbulb is visible when onboarding was dismissed part-way, or when it is not completed
   * and its dismiss button is hidden. When the slide back ends, the small ripple starts only if it
   * is visible; otherwise any running ripple is cancelled.
   */
  private void showLightbulb() {
    Context context = getContext();
    boolean isMainOnbCompleted = context != null && OnbPrefsManager.INSTANCE.isMainOnbCompleted(context);
    boolean isOnbVisible = (OnbEventHandler.INSTANCE.isDismissed() && OnbEventHandler.INSTANCE.getCurrentStateId() != State.OnbStateId.STATE_NONE)
                           || (!isMainOnbCompleted && !onbView.isDismissButtonVisible());
    ivLightbulb.setVisibility(isOnbVisible ? View.VISIBLE : View.INVISIBLE);
    float currentY = ivLightbulb.getY();
    ivLightbulb.animate().translationYBy(-currentY + initialLightbulbY).setDuration(SHOW_LIGHTBULB_ANIMATION).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (!isOnbVisible) {
          cancelLightbulbRipple();
          return;
        }
        super.onAnimationEnd(animation);
        rippleLayoutLightbulb.hideBottomLayer();
        // The ripple is offset by the offline banner height, because the banner shifts the button
        // position.
        rippleLayoutLightbulb.centerOnView(ivLightbulb, getOfflineBarHeight(), false, true);
        rippleLayoutLightbulb.setVisibility(View.VISIBLE);
        rippleLayoutLightbulb.startSmallAnimation();
      }
    });
  }

  /**
   * Animates the inspector by the default margin the first time onboarding is dismissed.
   */
  @Override public void onFirstDismiss() {
    Context context = getContext();
    if (context == null) return;
    int margin = (int) context.getResources().getDimension(R.dimen.margin_default);
    inspectorStateController.animateInspectorOnFirstDismiss(margin);
  }

  /**
   * Clears any highlight before doing anything else. It returns when onboarding is dismissed;
   * otherwise it marks onboarding as not completed and shows the highlight for the new step.
   */
  @Override public void onStateChanged(@NotNull State.OnbStateId stateId) {
    dismissRippleIfRunning();
    int offlineContainerHeight = getOfflineBarHeight();
    if(OnbEventHandler.INSTANCE.isDismissed()) return;
    final Context context = getContext();
    if (context != null) OnbPrefsManager.INSTANCE.setMainOnbCompleted(false, context);
    switch (stateId) {
        case STATE_SEARCH:
            updateButtonsElevation(mIvSearch, mIvMapType);
            rippleLayout.centerOnView(mIvSearch, offlineContainerHeight, true, false);
            rippleLayout.setVisibility(View.VISIBLE);
            rippleLayout.startAnimation();
            break;
        // The satellite step is skipped in China and where the map cannot change type, by
        // reporting the map-type change as not done.
        case STATE_SATELLITE:
            LatLngLocation latitudeLongitude = viewModel.getPosition();
            if (ChinaCoordinateUtil.INSTANCE.isInChina(latitudeLongitude.getLatitude(), latitudeLongitude.getLongitude())) {
                OnbEventHandler.INSTANCE.mapTypeChanged(false);
            } else if (!mapFragment.getSupportsMapTypeChange()) {
                OnbEventHandler.INSTANCE.mapTypeChanged(false);
            } else {
                updateButtonsElevation(mIvMapType, mIvSearch);
                rippleLayout.centerOnView(mIvMapType, offlineContainerHeight, true, false);
                rippleLayout.setVisibility(View.VISIBLE);
                rippleLayout.startAnimation();
            }
            break;
        case STATE_GRID:
            // Highlights the grid in the inspector for 4000 ms and puts a point highlight on the
            // centred pin.
            inspectorHandler.highlightOnboardingGrid(4000L);
            rippleLayout.hide();
            rippleLayout.centerOnView(mIvCenteredPin, offlineContainerHeight, false, false);
            rippleLayout.highlightPoint();
            break;
        case STATE_DRAG_MAP:
            // The save step follows through OnbEventHandler's delay timeout.
            startStateSaveWithDelay();
            break;
        case STATE_SAVE:
            dismissOnboarding(true);
            break;
        case STATE_NAVIGATION:
            inspectorHandler.highlightDirectionsIcon();
            break;
        default: // do nothing;
    }
  }

  protected void showOnbNavigationState() {
    OnbEventHandler.INSTANCE.displayState(State.OnbStateId.STATE_NAVIGATION);
  }

  /**
   * Only a completed run sets the completion preference; dismissal runs in either case.
   */
  private void dismissOnboarding(boolean isCompleted) {
    FragmentActivity activity = getActivity();
    if (activity == null) return;
    if (isCompleted) OnbPrefsManager.INSTANCE.setMainOnbCompleted(true, activity);
    OnbEventHandler.INSTANCE.dismiss(isCompleted, 0);
  }

  /**
   * Sets three elevations from dimension resources on the highlighted button, the ripple layer and
   * the other button. This runs only on Lollipop and above, where setElevation exists.
   */
  private void updateButtonsElevation(ImageView buttonToHighlight, ImageView buttonToKeepDefaultElevation) {
    Context context = getContext();
    if (context == null) return;
    int trueBackgroundElevation = (int) context.getResources().getDimension(R.dimen.margin_x_micro);
    int rippleElevationOrigin = (int) context.getResources().getDimension(R.dimen.margin_s_micro);
    int textColorElevation = (int) context.getResources().getDimension(R.dimen.margin_micro);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      buttonToKeepDefaultElevation.setElevation(trueBackgroundElevation);
      rippleLayout.setElevation(rippleElevationOrigin);
      buttonToHighlight.setElevation(textColorElevation);
    }
  }

  /**
   * Zero when the offline banner is not shown, so ripple placement needs no offset.
   */
  protected int getOfflineBarHeight() {
    return mTvOffline.isShown() ? mTvOffline.getHeight() : 0;
  }

  /**
   * After 5000 ms the onboarding handler gets the save-step timeout on the main thread.
   */
  private void startStateSaveWithDelay() {
    new Handler().postDelayed(
        () -> OnbEventHandler.INSTANCE.saveDelayTimeout(), 5000L);
  }

  /**
   * A running ripple animation is cancelled; otherwise only a point highlight can be active, so
   * that is cleared. The inspector highlights are then removed.
   */
  private void dismissRippleIfRunning() {
    if (rippleLayout != null) {
      if (rippleLayout.isAnimationRunning()) {
        rippleLayout.cancelAnimation();
      } else {
        rippleLayout.cancelPointHighlight();
      }
    }
    inspectorHandler.unhighlightThreeWordAddress();
    inspectorHandler.hideRippleLayout();
  }

  /**
   * Clears whatever the map still shows and marks it READY. Onboarding states are bound to the
   * view and view model. If the layout has already run, setup finishes here; otherwise the layout
   * listener does it.
   */
  @Override public void onMapReady(@NonNull MapWrapper mapWrapper) {
    Log.d(TAG, "onMapReady: " + System.currentTimeMillis());
    checkGooglePlayServices();
    this.mapWrapper = mapWrapper;
    this.mapWrapper.clear();
    mapState = MapState.READY;
    OnbStatesHandler onbStatesHandler = new OnbStatesHandler(onbView, viewModel);
    onbStatesHandler.setOnbStateChangedListener(this);
    if (isViewDrawn) {
      setupMap();
      favoritesHandler.mapIsReady();
    }
    viewModel.setSupportsMapTypeChange(mapFragment.getSupportsMapTypeChange());
    viewModel.mapIsReady();
  }

  /**
   * The offline banner shows "no network" when offline, the location message when online but
   * location is off, and is hidden otherwise. The my-location button is enabled only when location
   * is both enabled and known, and its icon shows whether the map is at the user.
   */
  @Override
  public void refreshButtonsUi(@NotNull ButtonsUiModel buttonUiModel) {
    if (buttonUiModel.isNetworkOnline()) {
      if (buttonUiModel.isUserLocationEnabled()) {
        hideOfflineContainer();
      } else {
        showOfflineContainer();
        mTvOffline.setText(getString(R.string.map_offline_view_location));
      }
    } else {
      showOfflineContainer();
      mTvOffline.setText(getString(R.string.map_offline_view_name));
    }
    if (buttonUiModel.isUserLocationEnabled() && buttonUiModel.isUserLocationKnown()) {
      mIvCurrentLocation.setEnabled(true);
      if (buttonUiModel.isMapAtUserLocation()) {
        mIvCurrentLocation.setImageResource(R.drawable.ic_my_location);
      } else {
        mIvCurrentLocation.setImageResource(R.drawable.ic_my_location_inactive);
      }
    } else {
      disableGoToMyLocation();
    }

    if (buttonUiModel.isMapStyleNormal()) {
      mIvMapType.setImageResource(R.drawable.ic_map_satellite_selector);
    } else {
      mIvMapType.setImageResource(R.drawable.ic_map_normal_selector);
    }
    if (buttonUiModel.isMapZoomedIn()) {
      mIvZoomIn.setImageResource(R.drawable.ic_zoomed_in);
    } else {
      mIvZoomIn.setImageResource(R.drawable.ic_zoomed_out);
    }

    // The content description names the map type the button switches to, and the selection event
    // makes accessibility services announce it.
    String accessibilityMapTypeText = getString(R.string.acc_map_type);
    String accessibilityMapTypeStateText = buttonUiModel.isMapStyleNormal()
        ? getString(R.string.acc_map_type_sattelite)
        : getString(R.string.acc_map_type_regular);
    mIvMapType.setContentDescription(accessibilityMapTypeText + accessibilityMapTypeStateText);
    mIvMapType.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

    mIvUnlockPin.setVisibility(buttonUiModel.isPinLocked() ? View.VISIBLE : View.INVISIBLE);
    // The compass is repositioned on every update because the unlock button's visibility may just
    // have changed.
    changeCompassPosition(buttonUiModel.isPinLocked(), onbView.isVisible());
  }

  private void disableGoToMyLocation() {
    mIvCurrentLocation.setImageResource(R.drawable.ic_my_location_inactive_pressed);
    mIvCurrentLocation.setEnabled(false);
  }

  private void hideOfflineContainer() {
    mTvOffline.setVisibility(View.GONE);
    mTvOffline.setClickable(false);
  }

  private void showOfflineContainer() {
    mTvOffline.setVisibility(View.VISIBLE);
    mTvOffline.setOnClickListener(this);
  }

  /**
   * A loading model shows the loading image, an excluded area shows its message, and any other
   * model sets both the locked and current addresses. Any non-null address then updates the
   * inspector.
   */
  public void refresh3waUi(@NonNull ThreeWordAddressUiModel addressUiModel) {
    handleInspectorMessageIfNeeded(addressUiModel.isInChina());

    if (addressUiModel.is3waAnimation()) {
      threeWordsAddressHandler.handleLoadingImage();
    } else if (addressUiModel.isExcludedArea()) {
      String excludedAreaMessage = getContext().getString(R.string.map_inspector_excluded_area);
      threeWordsAddressHandler.setThreeWordAddress(excludedAreaMessage);
    } else {
      threeWordsAddressHandler.setLockedThreeWordAddress(addressUiModel.getLockedThreeWordAddress());
      threeWordsAddressHandler.setThreeWordAddress(addressUiModel.getThreeWordAddress());
    }

    if (addressUiModel.getThreeWordAddress() != null) {
      handleInspectorStateForSavedLabel(addressUiModel.getThreeWordAddress());
    }
  }

  /**
   * Inside China the message is null; elsewhere it is the international-address text. Nothing is
   * sent before the inspector handler exists.
   */
  protected void handleInspectorMessageIfNeeded(boolean isInChina) {
    final Context context = getContext();
    if (context == null) return;
    String message = isInChina ? null : context.getString(R.string.map_inspector_address_international);
    if (inspectorHandler != null) inspectorHandler.handleDownloadAppMessage(message);
  }

  /**
   * Skips the address being edited so the edit inspector stays open. Any other address opens the
   * inspector with its saved label, or with null when it is not saved.
   */
  private void handleInspectorStateForSavedLabel(String threeWordAddress) {
    if (threeWordAddressBeingEdited.equals(threeWordAddress)) return;
    threeWordAddressBeingEdited = "";
    if (inspectorHandler != null) {
      if (viewModel.isSavedLocation(threeWordAddress)) {
        String addressLabel = viewModel.getCurrentLabel(threeWordAddress);
        inspectorHandler.openInspectorOnSavedLabel(addressLabel, false);
      } else {
        inspectorHandler.openInspectorOnSavedLabel(null, false);
      }
    }
  }

  /**
   * Turns on the map's my-location layer when permission and the location setting allow it; it
   * never turns it off.
   */
  public void refreshLocationUi(@NonNull LocationUiModel userLocationModel) {
    if (mapWrapper == null) return;
    if (isLocationPermissionGranted() && userLocationModel.isUserLocationEnabled()) {
      mapWrapper.setMyLocationEnabled(true);
    }
  }

  /**
   * Does nothing until setupMap has built mapDrawer. It moves or animates the camera when the view
   * model asks, applies map-type changes and redraws on request. It then syncs the locked pin, red
   * pin and inspector state, and finally stores a copy for the next diff.
   */
  @Override
  public void refreshUi(@NonNull MapUiModel mapUiModel) {
    if (mapWrapper == null || mapDrawer == null) return;

    if (mapUiModel.isCameraMovementNeeded()) {
      if (mapUiModel.isMapAnimated()) {
        mapWrapper.animateCamera(mapUiModel.getPosition(), mapUiModel.getZoomLevel());
      } else {
        mapWrapper.moveCamera(mapUiModel.getPosition(), mapUiModel.getZoomLevel());
      }
      // Acknowledges the move so the view model can clear the camera-movement request.
      viewModel.cameraMoved();
    }

    LatLngLocation locationToSet = mapUiModel.getLockedPinPosition();

    // On the first model isSameMapType is false, so the map type is always applied once. Saved
    // markers and the grid snapshot are rebuilt for the new type.
    if (!isSameMapType(mapUiModel.isMapNormal())) {
      mapWrapper.setMapNormal(mapUiModel.isMapNormal());
      favoritesHandler.updateSavedMarkers(!mapWrapper.isMapNormal());
      MapSnapshot mapSnapshot = new MapSnapshot(mapWrapper.isMapNormal(), mapWrapper.getZoom());
      mapDrawer.update(mapSnapshot);
      if (locationToSet != null) {
        redrawLockedMarkerIfNeeded(mapUiModel, locationToSet);
      }
    }

    if (mapUiModel.getForceRedrawGridOnMap()) {
      mapDrawer.draw(new Position(
              mapUiModel.getPosition().getLatitude(),
              mapUiModel.getPosition().getLongitude()));
    }

    if (mapUiModel.getForceRedrawLockedPin()) {
      // Refreshing inspector 3WA
      viewModel.threeWordsAddressClicked();
      viewModel.lockedPinRedrawn();
    }

    // The pin marker is removed on the first model, or when the locked position has just become
    // null while the pin is unlocked. The positions are compared by reference.
    if (oldUiModel == null || (oldUiModel.getLockedPinPosition() != mapUiModel.getLockedPinPosition() &&
        mapUiModel.getLockedPinPosition() == null && !mapUiModel.isPinLocked())) {
      mapHandler.removeMarker();
    }

    Position pin = null;
    if (locationToSet != null) {
      pin = new Position(locationToSet.getLatitude(), locationToSet.getLongitude());
      if (mapUiModel.isDeepLink()) {
        mapHandler.handleLockedStateOnDeeplink(locationToSet, knownAddress);
        viewModel.setDeepLinkHandled();
      }
    }

    // Updates the shared provider that labels and the grid read; a null pin clears it.
    setLockedPosition(pin);
    pinHandlerImpl.updatePinState(mapUiModel.isRedPinVisible());

    // The sheet changes state, without animation, only on the first model or when the state
    // differs from the last one.
    if (oldUiModel == null || oldUiModel.getInspectorState() != mapUiModel.getInspectorState()) {
      inspectorStateController.setInspectorState(mapUiModel.getInspectorState(), false, null);
    }

    if (oldUiModel == null && locationToSet != null) {
      redrawLockedMarkerIfNeeded(mapUiModel, locationToSet);
    }

    // The stored copy takes all twelve components, so the next diff compares against the model as
    // it was rendered.
    oldUiModel = mapUiModel.copy(mapUiModel.component1(),
            mapUiModel.component2(),
            mapUiModel.component3(),
            mapUiModel.component4(),
            mapUiModel.component5(),
            mapUiModel.component6(),
            mapUiModel.component7(),
            mapUiModel.component8(),
            mapUiModel.component9(),
            mapUiModel.component10(),
            mapUiModel.component11(),
            mapUiModel.component12());
  }

  /**
   * Draws the locked pin only while the red overlay pin is hidden.
   */
  protected void redrawLockedMarkerIfNeeded(@NonNull MapUiModel mapUiModel, LatLngLocation location) {
    boolean overlayVisible = mapUiModel.isRedPinVisible();
    if (!overlayVisible) handleDrawingLockedPin(location, false, false, false);
  }

  /**
   * Replaces the shared label list and count, and passes the place positions to the grid drawer
   * once it exists.
   */
  private void refreshSpecialPlacesUi(SpecialPlacesUiModel uiModel) {
    markers.clear();
    markers.addAll(uiModel.getPlaces());
    viewModel.setMarkersCount(markers.size());
    if (mapDrawer != null) {
      List<Position> specialPositions = new ArrayList<>();
      for (NamedPlace namedLoc : uiModel.getPlaces()) {
        specialPositions.add(
            new Position(namedLoc.getLocation().getLatitude(), namedLoc.getLocation().getLongitude()));
      }
      mapDrawer.setSpecialPlaces(specialPositions);
    }
  }

  /**
   * Removes every polygon drawn before, then draws the new set and stores each new id on its
   * polygon for the next removal.
   */
  private void refreshMarkerPolygons(MarkerPolygonsUiModel markerPolygonsUiModel) {
    for (Polygon polygon : polygons) {
      mapObjectCreatorDelegate.removePolygon(polygon);
    }
    polygons.clear();

    Log.d(TAG, "savedPlaces refreshMarkerPolygons: " + markerPolygonsUiModel.getMarkersPolygonsMap().size());
    polygons.addAll(markerPolygonsUiModel.getMarkersPolygonsMap());
    for (Polygon markerPolygon : polygons) {
      String polygonId = mapObjectCreatorDelegate.createPolygon(markerPolygon);
      markerPolygon.setId(polygonId);
    }
  }

  /**
   * Same replace-all pattern as the polygons, with markers sized by the current zoom state. The
   * grid is then redrawn at the view model's position.
   */
  private void refreshMarkers(MarkersUiModel markersUiModel) {
    for (MarkerInfo marker : markersMap) {
      mapObjectCreatorDelegate.removeMarker(marker);
    }
    markersMap.clear();

    Log.d(TAG, "savedPlaces refreshMarkers: " + markersUiModel.getMarkersMap().size());
    markersMap.addAll(markersUiModel.getMarkersMap());
    for (MarkerInfo markerInfo : markersMap) {
      String idMarker = mapObjectCreatorDelegate.createMarker(markerInfo, pinStateProvider.getZoomState());
      markerInfo.setId(idMarker);
    }

    LatLngLocation mapPosition = viewModel.getPosition();
    mapDrawer.draw(new Position(mapPosition.getLatitude(), mapPosition.getLongitude()));
  }

  /**
   * False when nothing has been rendered, which forces the first map-type application.
   */
  private boolean isSameMapType(boolean isMapNormal) {
    return oldUiModel != null && oldUiModel.isMapNormal() == isMapNormal;
  }

  @Override public void onDismiss() {
    dismissRippleIfRunning();
  }

  @Override public void redrawSavedLocationsMarkers(boolean shouldDrawMiddleSquare) {
    favoritesHandler.redrawSavedLocationsMarkers(shouldDrawMiddleSquare);
  }

  @Override public void redrawMarker() {
  }
}
