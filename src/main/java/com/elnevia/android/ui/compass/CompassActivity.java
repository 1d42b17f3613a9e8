/*
 * Shows a compass screen that turns a needle from the user's position towards a destination given
 * in the launching Intent, and shows both points' three-word addresses, the distance and the GPS
 * accuracy. Headings come from BearingToNorthProvider through onBearingChanged, and positions come
 * from LocationHandler through updateCurrentLocation. Both paths end in updateDirections, which
 * combines currentBearing with the bearing from currentLocation to endPointLocation and animates
 * the needle. The location client connects in onCreate and onStart. onStop tears it down together
 * with the bearing provider and location updates; once connected, onConnected passes the wrapper
 * to LocationHandler and starts updates.
 */
package com.elnevia.android.ui.compass;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.fenrera.resources.base.BaseActivity;
import com.elnevia.android.R;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.ui.map.ClipboardTextProviderImpl;
import com.elnevia.android.ui.map.callbacks.LocationChangedCallback;
import com.elnevia.android.ui.map.handlers.AppPickerRequestCodes;
import com.elnevia.android.ui.map.handlers.LocationHandler;
import com.elnevia.android.ui.map.handlers.ShareHandlerDefaultImpl;
import com.elnevia.android.ui.map.handlers.ShareHandlerImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleInterface;
import com.elnevia.android.utils.ClipboardUtils;
import com.elnevia.android.utils.ClipboardUtilsImpl;
import com.elnevia.android.utils.CrashlyticsLogger;
import com.elnevia.android.utils.DialogUtils;
import com.elnevia.android.utils.settingsmodule.ThreeWordAddressProviderImpl;
import com.elnevia.mapconnector.callbacks.LocationClientConnectionCallback;
import com.elnevia.mapconnector.model.ConnectedClient;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapconnector.wrappers.LocationClientWrapper;
import com.elnevia.mapfactory.location.LocationClient;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.interfaces.SdkInterface;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sharingsettings.exceptions.ThreeWordAddressProviderException;
import com.elnevia.threewordaddressview.ThreeWordAddressLayout;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class CompassActivity extends BaseActivity implements LocationChangedCallback, View.OnClickListener,
        ChangeEventListener, View.OnLongClickListener, LocationClientConnectionCallback {

    private static final String TAG = "CompassActivity";

    private LatLngLocation startPoint;
    private LatLngLocation endPoint;
    private LatLngLocation currentLocationLatLng;
    private Location currentLocation;
    /**
     * Destination as an android Location, so that bearingTo can be used on it.
     */
    private Location endPointLocation;
    private ThreeWordAddressLayout currentThreeWordAddressLayout;
    private ThreeWordAddressLayout destinationThreeWordAddressLayout;
    private TextView tvDistanceToDestination;
    private TextView tvGpsAccuracy;
    private ImageView ivShare;
    private ImageView compassPointer;
    /**
     * Needle rotation from the last animation, used as the starting angle of the next one.
     */
    private float currentHeadingMarker = 0f;
    /**
     * Negated bearing last accepted by updateCompass, used to drop small changes.
     */
    private float currentHeadingCompass = 0f;
    /**
     * Degrees from north; stays 0 until the first bearing event.
     */
    private float currentBearing;
    private LocationHandler locationHandler;
    private LocationClientWrapper locationClientWrapper;

    private ClipboardUtils clipboardUtils;
    private BearingToNorthProvider mBearingProvider;
    /**
     * Makes the first location update also refresh the destination address and distance.
     */
    private boolean isFirst = true;
    /**
     * GPS accuracy in whole metres, shown in tvGpsAccuracy.
     */
    private int accuracy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        // initViews must come before getIntentData, which writes to the address views and may
        // animate the needle. setupBearingProvider must finish before onStart calls start.
        initLocationHandler();
        connectLocationClient();
        setCrashlyticsEvents();
        initViews();
        getIntentData();
        initClipboardUtils();
        setupBearingProvider();
    }

    private void initClipboardUtils() {
        SdkInterface mSdkInterface = W3wSdk.getInstance();
        SettingsModuleImpl mSettingsModule = new SettingsModuleImpl(this);
        LocationRealmService mRealmService = new LocationRealmService(this);
        ClipboardTextProviderImpl mClipboardTextProvider = new ClipboardTextProviderImpl(mRealmService, mSdkInterface, mSettingsModule);
        clipboardUtils = new ClipboardUtilsImpl(this, mClipboardTextProvider);
    }

    private void initLocationHandler() {
        locationHandler = new LocationHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop disconnects the client and sets the wrapper to null, so each restart needs a new
        // connection. On the first start after onCreate, the connected-or-connecting check skips
        // this.
        connectLocationClient();
        locationHandler.setLocationChangedCallback(this);
        // If setupBearingProvider returned early, no listener is set, and a registration failure
        // here is not reported.
        mBearingProvider.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(this, "compass");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes onStart: the client, sensors, location updates and callback are all released so
        // that nothing updates a stopped screen.
        disconnectLocationClient();
        mBearingProvider.stop();
        stopLocationUpdates();
        locationHandler.removeLocationChangedCallback();
    }

    private void initViews() {

        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.compass_navigation_title));
        destinationThreeWordAddressLayout = findViewById(R.id.threeWordAddressLayout);
        currentThreeWordAddressLayout = findViewById(R.id.currentThreeWordAddressLayout);
        tvDistanceToDestination = findViewById(R.id.tv_distance_to_destination);
        tvGpsAccuracy = findViewById(R.id.tv_gps_accuracy_compass);
        ivShare = findViewById(R.id.iv_share_compass_bottom);
        compassPointer = findViewById(R.id.rl_compass_needle);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        ivShare.setOnClickListener(this);
        destinationThreeWordAddressLayout.setOnLongClickListener(this);
        currentThreeWordAddressLayout.setOnLongClickListener(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras read as 0, 0.
            double startPointLat = intent.getDoubleExtra("EXTRA_START_POINT_LAT", 0D);
            double startPointLng = intent.getDoubleExtra("EXTRA_START_POINT_LNG", 0D);
            double endPointLat = intent.getDoubleExtra("EXTRA_END_POINT_LAT", 0D);
            double endPointLng = intent.getDoubleExtra("EXTRA_END_POINT_LNG", 0D);
            // With EXTRA_START_POINT_NULL there is no start point until a location arrives.
            if (!intent.getBooleanExtra("EXTRA_START_POINT_NULL", false)) {
                startPoint = new LatLngLocation(startPointLat, startPointLng);
                createStartPointLocation(startPoint);
            }
            endPoint = new LatLngLocation(endPointLat, endPointLng);
            createEndPointLocation(endPoint);
            // Returns at once when no start point was given, because currentLocation is still
            // null.
            updateDirections();
        }
        // The current address is filled only when a start point exists; otherwise the first
        // location update fills it.
        if (startPoint != null) setCurrentLocation3WordAddress(startPoint);
        setDestination3WordAddresses();
    }

    private void createStartPointLocation(LatLngLocation latLngLocation) {
        // The provider name only labels the Location; its coordinates are what bearingTo uses.
        currentLocation = new Location(android.location.LocationManager.GPS_PROVIDER);
        currentLocation.setLatitude(latLngLocation.getLatitude());
        currentLocation.setLongitude(latLngLocation.getLongitude());
        currentLocationLatLng = new LatLngLocation(latLngLocation.getLatitude(), latLngLocation.getLongitude());
    }

    private void createEndPointLocation(LatLngLocation latLngLocation) {
        endPointLocation = new Location(android.location.LocationManager.GPS_PROVIDER);
        endPointLocation.setLatitude(latLngLocation.getLatitude());
        endPointLocation.setLongitude(latLngLocation.getLongitude());
    }

    private String get3WA(LatLngLocation latLng) {
        SdkInterface mSdkInterface = W3wSdk.getInstance();
        String threeWA = mSdkInterface.reverseGeocode(latLng.getLatitude(), latLng.getLongitude(), getMapLanguage());
        // A null reverse-geocode result becomes an empty address.
        return threeWA == null ? "" : threeWA;
    }

    private String getMapLanguage() {
        SettingsModuleInterface mSettingsModule = new SettingsModuleImpl(this);
        return mSettingsModule.getMapLanguage();
    }

    private void setCurrentLocation3WordAddress(LatLngLocation latLng) {
        currentThreeWordAddressLayout.setAddressLanguage(getMapLanguage());
        currentThreeWordAddressLayout.setAddress(get3WA(latLng));
    }

    private void setDestination3WordAddresses() {
        destinationThreeWordAddressLayout.setAddressLanguage(getMapLanguage());
        destinationThreeWordAddressLayout.setAddress(get3WA(endPoint));
        tvDistanceToDestination.setText(getDistanceToDestination());
    }

    /**
     * Uses LocationHandler's user location, not the currentLocationLatLng field, which the local
     * variable here hides.
     */
    private String getDistanceToDestination() {
        // With no user location, this shows as 100 through the under-1 km string.
        double kmDistance = 0.1; // default if no GPS connection

        LatLngLocation currentLocationLatLng = locationHandler.getUserLocationLatLng();
        if (currentLocationLatLng != null) {
            double distance = W3wSdk.getInstance().getDistance(new LatLng(currentLocationLatLng.getLatitude(), currentLocationLatLng.getLongitude())
                    , new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
            kmDistance = distance / 1000;
        }
        String distanceString;
        // For example, 999 m gives 0.999 km and shows 999, while 1500 m gives 1.5 km and rounds to
        // 2.
        if (kmDistance < 1) {
            distanceString = getString(R.string.distance_less_1km, (int)(kmDistance * 1000));
        } else {
            distanceString = getString(R.string.distance_more_1km, (int)Math.round(kmDistance));
        }
        return distanceString;
    }

    private void setUsersCurrentLocation() {
        // The first location also refreshes the destination address and distance, since the
        // distance shown before it may be the 0.1 km default.
        if (isFirst) {
            isFirst = false;
            setDestination3WordAddresses();
        }
        setCurrentLocation3WordAddress(currentLocationLatLng);
        tvDistanceToDestination.setText(getDistanceToDestination());
        // Shows the label followed by the metres, for example "… 12m".
        tvGpsAccuracy.setText(String.format(Locale.getDefault(), "%s %dm",
                getString(R.string.compass_gps_accuracy), accuracy));
    }

    private void startLocationUpdates() {
        locationHandler.startLocationUpdates();
    }

    private void stopLocationUpdates() {
        locationHandler.stopLocationUpdates();
    }

    @Override
    public void updateCurrentLocation(@NonNull Location location) {
        currentLocation = location;
        currentLocationLatLng = new LatLngLocation(location.getLatitude(), location.getLongitude());
        // The cast truncates, so 12.9 m shows as 12.
        accuracy = (int)location.getAccuracy();
        setUsersCurrentLocation();
        updateDirections(); // put location update to compass rotate logic
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_share_compass_bottom) {
            shareCurrentLocation();
        }
    }

    private void shareCurrentLocation() {
        // API 22 and above use ShareHandlerDefaultImpl; older versions use ShareHandlerImpl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            new ShareHandlerDefaultImpl().share(this, getSharingText(), currentThreeWordAddressLayout.getCurrentAddress());
        } else {
            new ShareHandlerImpl().share(this, getSharingText(), currentThreeWordAddressLayout.getCurrentAddress());
        }

    }

    /**
     * Falls back to a fixed error text when no location is known yet or the address provider
     * throws.
     */
    private String getSharingText() {
        SettingsModuleInterface smi = new SettingsModuleImpl(this);
        smi.setThreeWordAddressProvider(new ThreeWordAddressProviderImpl());
        String result;
        try {
            if (currentLocationLatLng != null) {
                result = smi.getSharingText(new LatLng(currentLocationLatLng.getLatitude(), currentLocationLatLng.getLongitude()));
            } else {
                result = "There was an error. Please try again.";
            }
        } catch (ThreeWordAddressProviderException e) {
            Log.d(TAG, "getSharingText: " + e.getMessage());
            result = "There was an error. Please try again.";
        }
        return result;
    }

    private void setupBearingProvider() {
        mBearingProvider = new BearingToNorthProvider(this);

        // Each early return shows a dialog and leaves the listener unset, so onBearingChanged
        // never fires and the needle follows only location changes.
        if (!mBearingProvider.hasAccelerometer()) {
            showMessage(getString(R.string.accelerometer_error));
            return;
        }

        if (!mBearingProvider.hasMagnetometer()) {
            showMessage(getString(R.string.magnetic_sensor_error));
            return;
        }

        // From here on, bearing events and sensor failures reach this activity.
        mBearingProvider.setChangeEventListener(this);
    }

    @Override
    public void onBearingChanged(double bearing) {
        updateCompass((float)bearing);
    }

    @Override
    public void onSensorFailed(int sensorType) {
        String sensor = null;
        // Only the two sensor types that the provider registers map to a message.
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                sensor = getString(R.string.accelerometer_error);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                sensor = getString(R.string.magnetic_sensor_error);
                break;
        }

        Toast.makeText(this, sensor, Toast.LENGTH_LONG).show();
    }


    private void updateCompass(float degrees) {
        float heading = -degrees;

        // Drops changes of 0.8 degrees or less. With currentHeadingCompass at −10, a bearing of
        // 10.5 gives heading −10.5 and a difference of 0.5, so it is ignored. This is on top of
        // the provider's 0.1 degree threshold.
        if (Math.abs(currentHeadingCompass - heading) <= 0.8) {
            return;
        }
        currentBearing = degrees;
        currentHeadingCompass = heading;
        updateDirections();
    }

    private void updateDirections() {
        // No start point yet (EXTRA_START_POINT_NULL): the needle waits for the first location.
        if (currentLocation == null) return;
        // rotate the needle towards the destination relative to the current bearing
        float bearingToDestination = currentLocation.bearingTo(endPointLocation);
        // Needle angle relative to the screen: a bearing of 30 with the destination at 90 gives
        // 60.
        float headingRotateDegrees = -currentBearing + bearingToDestination;
        RotateAnimation ra = getRotateAnimation(currentHeadingMarker, headingRotateDegrees);
        compassPointer.startAnimation(ra);
        // Stored so the next animation starts where this one ended; setFillAfter keeps the needle
        // there between animations.
        currentHeadingMarker = headingRotateDegrees;
    }

    private RotateAnimation getRotateAnimation(float fromDegrees, float toDegrees) {
        // Rotates around the view's centre, at half its width and height.
        RotateAnimation ra = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);
        return ra;
    }

    private void showMessage(String message) {
        DialogUtils.getInstance().getInfoDialog(this, message);
    }

    @Override
    public boolean onLongClick(View v) {
        // Created again if it is null, so a long press works even if initClipboardUtils has not
        // run.
        if (clipboardUtils == null) {
            initClipboardUtils();
        }
        switch (v.getId()) {
            case R.id.currentThreeWordAddressLayout:
                clipboardUtils.copyToClipboard(currentThreeWordAddressLayout.getCurrentAddress());
                showToast();
                return true;
            case R.id.threeWordAddressLayout:
                clipboardUtils.copyToClipboard(destinationThreeWordAddressLayout.getCurrentAddress());
                showToast();
                return true;
            // Any other view still shows the toast but returns false.
            default:
                showToast();
                return false;
        }
    }

    private void showToast() {
        Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK sharing result that names a target package: it logs the share with
        // the address and package, then launches the returned Intent.
        if (resultCode == RESULT_OK && requestCode == AppPickerRequestCodes.SHARING_REQUEST_CODE) {
            if (data != null && data.getComponent() != null && !TextUtils.isEmpty(data.getComponent().getPackageName())) {
                String packageName = data.getComponent().getPackageName();
                String threeWA = data.getStringExtra("EXTRA_THREE_WORD_ADDRESS");
                AnalyticsEventsFactory.Companion.getInstance().shareAppEvent(threeWA, packageName);
                startActivity(data);
            }
        }
    }

    @Override
    public void onConnected() {
        // The wrapper must be set on the handler before updates start, since the handler uses it
        // for them.
        locationHandler.setLocationClientWrapper(locationClientWrapper);
        startLocationUpdates();
    }

    private void connectLocationClient() {
        // Keeps an existing client that is connected or connecting. Otherwise it gets an instance,
        // registers this activity for onConnected and connects it as the compass client.
        boolean isAlreadyConnectedOrConnecting =
                locationClientWrapper != null && locationClientWrapper.isConnectedOrConnecting();

        if (!isAlreadyConnectedOrConnecting) {
            locationClientWrapper = LocationClient.INSTANCE.getLocationClientWrapperInstance(this);
            locationClientWrapper.setStartLocationUpdatesConnectionCallback(this);
            locationClientWrapper.connect(ConnectedClient.COMPASS);
        }
    }

    private void disconnectLocationClient() {
        if (locationClientWrapper != null) {
            locationClientWrapper.disconnect(ConnectedClient.COMPASS);
            // Set to null so the next connectLocationClient builds a new connection.
            locationClientWrapper = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LocationHandler.PERMISSION_REQUEST_LOCATION) {
            // Only the first grant result is checked; on a grant, location updates start.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            }
        }
    }

    /**
     * Records, for crash reports, the launching Intent's action and data (or a no-intent marker),
     * the initially selected language and the SDK's available languages.
     */
    private void setCrashlyticsEvents() {
        StringBuilder startupInfoBuilder = new StringBuilder();
        startupInfoBuilder.append("Compass: ");
        Intent intent = getIntent();
        if (intent == null) {
            startupInfoBuilder.append("STARTUP_NO_INTENT_DATA");
        } else {
            startupInfoBuilder.append(intent.getAction()).append(": ").append(intent.getData());
        }
        CrashlyticsLogger.INSTANCE.setStartupInfo(startupInfoBuilder.toString());
        CrashlyticsLogger.INSTANCE.setInitialSelectedLanguage();
        SdkInterface sdkInterface = W3wSdk.getInstance();
        CrashlyticsLogger.INSTANCE.setAvailableLanguages(sdkInterface.getAvailableLanguagesString());
    }

    /**
     * The overload that carries a location is left empty; updates start in the no-argument
     * onConnected.
     */
    @Override
    public void onConnected(@NotNull LatLngLocation latLng) {
    }
}
