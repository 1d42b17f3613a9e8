/*
 * Shows the signed-in user's saved locations in a list, a login prompt when nobody is signed in,
 * or an empty-state layout when the list is empty. On each resume it opens a Realm, subscribes to
 * the service's saved-locations stream, then starts an offline sync whose completion or failure
 * subscribes once to the sync helper's stream; both streams feed populateAdapter. Subscriptions
 * are disposed on pause and the Realm is closed on destroy. List taps and the find button are
 * passed to the host activity as local broadcasts, and the adapter is built only once the activity
 * supplies a LocationHandler.
 */
package com.elnevia.android.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.R;
import com.elnevia.android.offlinesync.NamedLocationsSyncHelper;
import com.elnevia.android.offlinesync.OfflineSyncManager;
import com.elnevia.android.realm.LocationRealm;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.ui.map.handlers.LocationHandler;
import com.elnevia.android.ui.search.LocationAction;
import com.elnevia.android.ui.search.OnDeleteLocation;
import com.elnevia.android.ui.search.OnItemSearchPressed;
import com.elnevia.android.ui.search.adapter.LocationsAdapter;
import com.elnevia.android.utils.IntentUtils;
import com.elnevia.sdkwrapper.model.SearchResult;
import com.elnevia.usermanagement.LoginActivity;
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class NamedLocationsFragment extends Fragment implements OnItemSearchPressed, OnDeleteLocation {

    /**
     * Action of every local broadcast this fragment sends, so a receiver filtering on it gets both
     * item presses and find-button presses.
     */
    public static final String NAMED_LOCATIONS_BROADCAST = "NamedLocationsFragment.NAMED_LOCATIONS_BROADCAST";

    /**
     * Extra key set to true only by the find button, which lets a receiver tell that broadcast
     * apart from an item press.
     */
    public static final String FIND_YOUR_THREE_WORD_ADDRESS = "findYourThreeWordAddress";

    private static final String TAG = "NamedLocationsFragment";

    private LocationRealmService locationRealmService;

    private RecyclerView namedLocationsRecyclerView;

    private LocationsAdapter namedLocationsAdapter;

    private TextView noSavedLocationsLabel;

    private TextView loginLabel;

    private View regularLocationsLayout;

    private View noLocationsLayout;

    private View notLoggedInLayout;

    /**
     * Subscription to the sync helper's stream; null means not subscribed, which is the guard
     * subscribeOnFavoritesObservable checks.
     */
    private Disposable subscription;

    /**
     * Subscription to the service stream, disposed in onPause and replaced on the next onResume.
     */
    private Disposable realmSubscription;

    /**
     * Realm opened in onResume for a signed-in user and closed in onDestroy.
     */
    private Realm realmUI;

    /**
     * Supplied by the host activity in onActivityCreated; setupAdapter reads the user's position
     * from it.
     */
    private LocationHandler locationHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by subscribeOnRealmRepo; getSavedLocations builds its own separate service
        // instance.
        locationRealmService = new LocationRealmService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_named_locations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * When the helper returns no observable the method stops before registering a callback or
     * starting a sync. The callback is registered before syncOfflineLocations is called, so a
     * completion reported during that call still reaches it.
     */
    private void getSavedLocations(UserManager userManager) {
        LocationRealmService locationRealmService = new LocationRealmService(getActivity());
        Observable<List<LocationRealm>> locationRealmObservable = new NamedLocationsSyncHelper(locationRealmService).getLocationsObservable(userManager);

        if (locationRealmObservable == null)
            return;

        OfflineSyncManager
                .getInstance(getActivity())
                .addLocationSyncCallback(new OfflineSyncManager.LocationSyncCallback() {
                    // Success and error both subscribe, so saved locations appear from local data
                    // even when the sync fails; the callback then removes itself so it acts once
                    // per sync.
                    @Override
                    public void onSyncCompleted() {
                        subscribeOnFavoritesObservable(locationRealmObservable);
                        OfflineSyncManager
                                .getInstance(getActivity())
                                .removeLocationSyncCallback(this);
                    }

                    @Override
                    public void onSyncError(Throwable throwable) {
                        subscribeOnFavoritesObservable(locationRealmObservable);
                        OfflineSyncManager
                                .getInstance(getActivity())
                                .removeLocationSyncCallback(this);
                    }
                });

        OfflineSyncManager.getInstance(getActivity()).syncOfflineLocations();
    }

    /**
     * The null check keeps at most one subscription alive even if several sync callbacks fire
     * before onPause clears the field.
     */
    private void subscribeOnFavoritesObservable(Observable<List<LocationRealm>> realmObservable) {
        if (subscription == null) {
            subscription = realmObservable
                    .subscribe(this::populateAdapter,
                            this::processError);
        }
    }

    /**
     * String.valueOf turns a missing message into the text "null" instead of passing null to the
     * logger.
     */
    private void processError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getLocalizedMessage()), throwable);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-attaches the delete listener that onStop removes; the adapter is null when the
        // activity supplied no LocationHandler.
        if (namedLocationsAdapter != null) namedLocationsAdapter.setOnDeleteLocationListener(this);
        showStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsEventsFactory.Companion.getInstance().setScreenName(getActivity(), "view_saved");

        UserManager userManager = new UserManagerImpl(getActivity());

        // A signed-out user sees only the login layout, and no Realm, subscription or sync is
        // started.
        if ( ! userManager.isUserLoggedIn()) {
            regularLocationsLayout.setVisibility(View.GONE);
            notLoggedInLayout.setVisibility(View.VISIBLE);
        } else {
            // A new Realm is opened when none is held or the held one was closed, since
            // unsubscribeRealm closes it without clearing the field.
            if (realmUI == null || realmUI.isClosed()) {
                realmUI = Realm.getDefaultInstance();
            }
            notLoggedInLayout.setVisibility(View.GONE);
            regularLocationsLayout.setVisibility(View.VISIBLE);
            // Both sources call populateAdapter, so the list can be refreshed twice: once from the
            // service stream and again after the sync finishes.
            subscribeOnRealmRepo();
            getSavedLocations(userManager);
        }
    }

    /**
     * Subscription and delivery both run on the main thread, so updateAdapter can touch views
     * directly.
     */
    private void subscribeOnRealmRepo() {
        realmSubscription = locationRealmService.getAllSavedLocationsObservable()
                                                .subscribeOn(AndroidSchedulers.mainThread())
                                                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateAdapter);
    }

    private void updateAdapter(List<LocationRealm> allLocations) {
        populateAdapter(allLocations);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both streams are stopped while paused so no view updates arrive until onResume
        // subscribes again.
        if (realmSubscription != null && !realmSubscription.isDisposed()) {
            realmSubscription.dispose();
        }

        disposeFavoritesSubscription();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (namedLocationsAdapter != null) namedLocationsAdapter.removeOnDeleteLocationListener();
    }

    private void showStatusBar() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A null list hides only the recycler view and leaves the other layouts as they were. An empty
     * list swaps in the no-locations layout. For a list of three locations, both layouts are
     * switched and the adapter receives a three-item ArrayList<Object> copy.
     */
    private void populateAdapter(List<LocationRealm> namedLocations) {
        if (namedLocations == null) {
            namedLocationsRecyclerView.setVisibility(View.GONE);
        } else if (namedLocations.size() == 0) {
            setNoLocationsLayoutVisible(true);
            regularLocationsLayout.setVisibility(View.GONE);
        } else {
            setNoLocationsLayoutVisible(false);
            regularLocationsLayout.setVisibility(View.VISIBLE);
            namedLocationsRecyclerView.setVisibility(View.VISIBLE);
            ArrayList<Object> allLocationsArrayList =
                    new ArrayList<>(namedLocations);
            namedLocationsAdapter.setFilter(allLocationsArrayList);
        }
    }

    private void disposeFavoritesSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // Cleared even when already disposed so the next subscribeOnFavoritesObservable call can
        // subscribe again.
        subscription = null;
    }

    private void setNoLocationsLayoutVisible(boolean visible) {
        noLocationsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeRealm();
    }

    /**
     * The reference is kept after closing; onResume detects this through isClosed.
     */
    private void unsubscribeRealm() {
        if (realmUI != null) {
            realmUI.close();
        }
    }

    /**
     * Binds the three state layouts, the labels used for accessibility ordering and the list, and
     * sets the two button handlers.
     */
    private void initViews(View view) {
        setToolbar(view);

        notLoggedInLayout = view.findViewById(R.id.login_locations_layout);
        regularLocationsLayout = view.findViewById(R.id.locations_layout);
        noLocationsLayout = view.findViewById(R.id.no_locations_layout);

        noSavedLocationsLabel = view.findViewById(R.id.textView);
        loginLabel = view.findViewById(R.id.login_label);

        namedLocationsRecyclerView = view.findViewById(R.id.named_locations_recycler_view);

        Button findYourThreeWordAddress = view.findViewById(R.id.find_your_three_word_address);
        // The find button does not act itself; it broadcasts the flag so the activity decides what
        // to show.
        findYourThreeWordAddress.setOnClickListener(v -> {
            Intent intent = new Intent(NAMED_LOCATIONS_BROADCAST);
            intent.putExtra(FIND_YOUR_THREE_WORD_ADDRESS, true);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        });

        view.findViewById(R.id.login_button).setOnClickListener(v -> {
            final Intent details = new Intent(getActivity(), LoginActivity.class);
            // Started through the activity, so the login result is delivered to the activity under
            // MainActivity.LOGIN_REQUEST, not to this fragment.
            getActivity().startActivityForResult(details, MainActivity.LOGIN_REQUEST);
        });
    }

    /**
     * The delegate decides each time the toolbar's node info is built, which view screen readers
     * reach after the toolbar: the no-locations label first, else the login label, else the list,
     * matching whichever layout is visible at that moment.
     */
    private void setToolbar(View rootView) {
        View toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.sand);

        TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.named_loc_navigation_title));
        toolbarTitle.setBackgroundResource(R.color.sand);
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        ViewCompat.setAccessibilityDelegate(toolbar, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (noLocationsLayout.getVisibility() == View.VISIBLE) {
                    info.setTraversalBefore(noSavedLocationsLabel);
                } else if (notLoggedInLayout.getVisibility() == View.VISIBLE) {
                    info.setTraversalBefore(loginLabel);
                } else {
                    info.setTraversalBefore(namedLocationsRecyclerView);
                }
            }
        });
    }

    /**
     * Must run after locationHandler is set; the user's position is read once here and given to
     * the adapter at creation.
     */
    private void setupAdapter() {
        namedLocationsRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity())
        );
        namedLocationsRecyclerView.setHasFixedSize(true);
        namedLocationsAdapter = new LocationsAdapter(
                getActivity(),
                locationHandler.getUserLocationLatLng());
        namedLocationsAdapter.setOnItemSearchPressedListener(this);
        namedLocationsAdapter.setOnDeleteLocationListener(this);
        namedLocationsRecyclerView.setAdapter(namedLocationsAdapter);
    }

    /**
     * Packs the location's coordinates, language, three word address, action and saved flag into
     * the shared broadcast for the activity to handle.
     */
    @Override
    public void onItemPressed(@NonNull LocationRealm location, @NonNull LocationAction type,
                              boolean isSavedLocation) {
        Intent intent = new Intent(NAMED_LOCATIONS_BROADCAST);
        new IntentUtils().getIntentWithExtras(intent, location.getLat(),
                location.getLng(), location.getLanguage(), location.getThreeWordAddress(), type, isSavedLocation);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onItemPressed(@NonNull SearchResult searchResult, @NonNull LocationAction type,
                              boolean isSavedLocation) {
        //nothing to do here
    }

    /**
     * Only ever shows the empty layout; false leaves visibility unchanged rather than hiding it.
     */
    @Override
    public void updateUI(boolean showNoLocations) {
        if (showNoLocations) {
            setNoLocationsLayoutVisible(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // The adapter is created only when the host implements LocationHandlerProvider; otherwise
        // namedLocationsAdapter stays null.
        if (activity instanceof LocationHandlerProvider) {
            locationHandler = ((LocationHandlerProvider) activity).getLocationHandler();
            setupAdapter();
        }
    }
}
