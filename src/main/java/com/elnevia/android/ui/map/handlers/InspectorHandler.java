/*
 * Drives the map's bottom-sheet inspector for the selected three word address. Clicks and
 * saved-label data are turned into inspector states through InspectorStateControllerImpl, and
 * fourth-, fifth- and sixth-state UI models are bound to the current or pending state. Saving and
 * deleting change the local location store, queue a request through RequestRealmServiceImpl and
 * then start OfflineSyncManager's sync. A logged-out user is sent to SignUpActivity for a result,
 * and a typed custom name is kept in a field so the save flow can use it once
 * handleSuccessfulLogin resumes. Onboarding highlights, sharing, directions, logout and sheet
 * drag-height callbacks are also handled here, and every view field is looked up once in initViews
 * from the constructor.
 */
package com.elnevia.android.ui.map.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.R;
import com.elnevia.android.offlinesync.LocationType;
import com.elnevia.android.offlinesync.OfflineSyncManager;
import com.elnevia.android.realm.LocationRealm;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.realm.request.RequestRealmServiceImpl;
import com.elnevia.android.session.SessionManagerImpl;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.android.ui.inspector.CustomNameEditText;
import com.elnevia.android.ui.inspector.InspectorHeightChangedListener;
import com.elnevia.android.ui.inspector.InspectorState;
import com.elnevia.android.ui.inspector.InspectorStateControllerImpl;
import com.elnevia.android.ui.inspector.NamedLocationButtonPressedHandler;
import com.elnevia.android.ui.inspector.NamedLocationButtonsControllerImpl;
import com.elnevia.android.ui.inspector.NamedLocationButtonsViewHolder;
import com.elnevia.android.ui.inspector.StateModel;
import com.elnevia.android.ui.inspector.states.PendingState;
import com.elnevia.android.ui.inspector.uimodels.FifthUiStateModel;
import com.elnevia.android.ui.inspector.uimodels.FourthUiStateModel;
import com.elnevia.android.ui.inspector.uimodels.SixthStateUiModel;
import com.elnevia.android.ui.map.bottomsheet.BottomSheetState;
import com.elnevia.android.ui.map.viewmodel.MapViewModel;
import com.elnevia.android.ui.onboarding.OnOnboardingDismissListener;
import com.elnevia.android.ui.onboarding.OnbEventHandler;
import com.elnevia.android.ui.onboarding.OnbRippleLayout;
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleInterface;
import com.elnevia.android.utils.DialogUtils;
import com.elnevia.android.utils.settingsmodule.ThreeWordAddressProviderImpl;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapconnector.provider.ChinaCoordinateConverter;
import com.elnevia.mapfactory.MapFrameworkFactory;
import com.elnevia.networkmodule.LogoutCallback;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.WordsUtils;
import com.elnevia.sdkwrapper.model.Country;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sharingsettings.exceptions.ThreeWordAddressProviderException;
import com.elnevia.threewordaddressview.ThreeWordAddressLayout;
import com.elnevia.usermanagement.SignUpActivity;
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;

/**
 * Serves as the click listener for the preview icons, the cancel, save and edit buttons, the
 * download message and the onboarding start button, with every click routed through onClick by
 * view id. As LogoutCallback it hands off to the session manager, and as the height listener it
 * receives sheet drag updates from the state controller.
 */
public class InspectorHandler implements View.OnClickListener, LogoutCallback, InspectorHeightChangedListener {
    public static final int DELAY_MILLIS_SHOW_KEYBOARD = 200;
    private static final String TAG = "InspectorHandler";
    /**
     * Upper bound on saved pins: the favorite click refuses to start a save when the current
     * marker count plus the new pin would go past it.
     */
    private static final int LOCATIONS_STORAGE_LIMIT = 100;
    private final UserManager userManager;
    private final RelativeLayout bottomSheet;
    private final MapViewModel mapViewModel;
    private final Activity activity;
    private final OnSavedLabelListener onSavedLabelListener;
    /**
     * Custom name typed while logged out, kept before account creation opens. handleSaveLabel
     * prefers it over the current input when neither home nor work is selected, and resets it to
     * null after use. A blank input never overwrites it.
     */
    private String customNameBeforeLogin;
    /**
     * Store used for lookups by address and by type. It is created in the constructor and
     * recreated lazily in getSavedLocationByLocationType if null; deleteLabel and saveLabel build
     * their own instances instead.
     */
    private LocationRealmService realmService;
    private NamedLocationButtonsViewHolder namedLocationButtonsViewHolder;
    private InspectorStateControllerImpl inspectorStateController;
    private NamedLocationButtonsControllerImpl namedLocationButtonsController;
    private ImageView ivShare;
    private ImageView ivDirection;
    private ImageView ivFavorite;
    private ThreeWordAddressLayout threeWordAddressLayout;
    /**
     * Drawable captured when the onboarding highlight starts. Non-null means a highlight is
     * active; both the delayed reset and unhighlightThreeWordAddress clear it, so the restore runs
     * only once.
     */
    private Drawable previousThreeWordAddressBackground;
    /**
     * Height from the previous onHeightChanged call, compared with the next one to detect an
     * upward drag.
     */
    private int lastHeight = 0;
    private OnbRippleLayout rippleLayout;
    private OnOnboardingDismissListener onOnboardingDismissListener;
    /**
     * Converter from the map framework factory. When non-null, the user's position is converted
     * with it before being used as the directions start point.
     */
    private ChinaCoordinateConverter chinaConverter;
    private Button saveButton;
    // download_not_available message view
    private View downloadAppLayout;
    private TextView downloadAppMessage;
    private ConstraintLayout namedLocationDefaultTopButton;

    /**
     * Built with its own LocationRealmService, shortcut helper and analytics instance; in this
     * class it is used only when a logout is detected.
     */
    private final SessionManagerImpl sessionManager;


    /**
     * Callbacks into the host about the label saved at the selected pin: its id and text, whether
     * the pin is a saved label, deleting it, and hiding its pin after a save. Every call made from
     * this class is guarded against a null listener.
     */
    public interface OnSavedLabelListener {
        @Nullable String getSavedLabelId();

        void handleDeleteAction(String w3wAddress);

        boolean checkIfSavedLabel();

        String getLabel();

        void hidePinOnSavedLocation();
    }

    /**
     * Registers this handler as the controller's drag listener, so sheet moves reach
     * onHeightChanged. initViews then assigns every view field and creates the named-location
     * button controller, whose callbacks lead back into this class.
     */
    public InspectorHandler(
            Activity activity, OnSavedLabelListener onSavedLabelListener, RelativeLayout rlBottomSheet,
            MapViewModel mapViewModel, InspectorStateControllerImpl inspectorStateController, OnOnboardingDismissListener onOnboardingDismissListener) {

        this.activity = activity;
        this.onSavedLabelListener = onSavedLabelListener;
        bottomSheet = rlBottomSheet;
        this.mapViewModel = mapViewModel;
        userManager = new UserManagerImpl(activity);
        this.inspectorStateController = inspectorStateController;
        this.onOnboardingDismissListener = onOnboardingDismissListener;
        this.inspectorStateController.setOnInspectorDragListener(this);
        this.chinaConverter = MapFrameworkFactory.Companion.getChinaCoordinateConverter();
        realmService = new LocationRealmService(activity);
        initViews();

        sessionManager = new SessionManagerImpl(
                activity,
                userManager,
                new LocationRealmService(activity),
                ShortcutHelper.getInstance(activity),
                AnalyticsEventsFactory.Companion.getInstance()
        );

    }

    /**
     * Continues the save flow after returning from login if the user is now logged in.
     */
    public void handleSuccessfulLogin() {
        // A user still missing after returning from sign-up only marks the onboarding save step as
        // done. A logged-in user re-enters the save flow, which can then use the name kept in
        // customNameBeforeLogin.
        if (!isUserLoggedIn()) {
            setOnbSaveStateCompleted();

        } else {
            handleOpeningSavedLabelsState();
        }
    }

    /**
     * This method is called to handle if the {@param savedLabel} was saved previously or {@param mapViewModel.getThreeWordAddress()}
     * was just selected for opening the inspector
     *
     * @param savedLabel  the saved label, or null if the address has none
     * @param isEditState used to distinguish between opening inspector normally or when pressing on "Edit" from the preview
     *                    shown when the saved label is selected
     */
    public void openInspectorOnSavedLabel(String savedLabel, boolean isEditState) {
        // Null means the address has no saved label. The edit path goes straight to the fifth
        // state; otherwise the sheet shows the first state with the second pending.
        if (savedLabel == null) {
            handleInspectorStateWhenNoLabel(isEditState);
            return;
        }
        StateModel stateModel;

        // In edit mode, a stored CUSTOM or EMPTY location opens the custom-name editor instead,
        // unless the sixth state is already open. HOME or WORK locations, unsaved addresses, a
        // null current state or an open sixth state fall through to the fifth state with the
        // label's selection model.
        if (isEditState) {
            InspectorState currentState = inspectorStateController.getCurrentState();
            LocationRealm realm = getLocationByAddress(mapViewModel.getThreeWordAddress());
            if (realm != null &&
                    (realm.getLocationType() == LocationType.CUSTOM.getType()
                            || realm.getLocationType() == LocationType.EMPTY.getType())
                    && currentState != null && currentState.getBottomSheetState() != BottomSheetState.SIXTH_STATE) {
                openCustomLabelEditMode();
                return;
            } else {
                inspectorStateController.setInspectorState(BottomSheetState.FIFTH_STATE, true, null);
                stateModel = getFifthUiStateModel(savedLabel, true);
            }

        } else if (savedLabel.isEmpty()) {

            inspectorStateController.setInspectorState(BottomSheetState.THIRD_STATE, true, null);
            inspectorStateController.setInspectorPendingState(BottomSheetState.FIFTH_STATE, false);
            stateModel = new FifthUiStateModel();

        } else {
            //setup a fourth ui model
            inspectorStateController.setInspectorState(BottomSheetState.FOURTH_STATE, true, null);
            inspectorStateController.setInspectorPendingState(BottomSheetState.FIFTH_STATE, false);

            // The label is compared with the stored home and work labels to pick the title and
            // icon. For example, a label equal to the saved home location's label shows the
            // localized home string with the home icon, while any other label keeps its own text
            // with the save icon.
            if (savedLabel.equals(getLabel(getSavedLocationByLocationType(LocationType.HOME.getType())))) {
                stateModel = getFourthState(activity.getString(R.string.map_inspector_save_home), R.drawable.ic_home_selector);

            } else if (savedLabel.equals(getLabel(getSavedLocationByLocationType(LocationType.WORK.getType())))) {
                stateModel = getFourthState(activity.getString(R.string.map_inspector_save_work), R.drawable.ic_work_selector);

            } else {
                stateModel = getFourthState(savedLabel, R.drawable.ic_save_selector);
            }
        }

        // The model chosen above is bound to the state just set. Any pending state gets a fresh
        // fifth-state model built from the same label and edit flag, so it is ready when the sheet
        // moves on to it.
        InspectorState currentState = inspectorStateController.getCurrentState();
        if (currentState != null) {
            currentState.bindView(stateModel);
        }

        PendingState pendingState = inspectorStateController.getPendingState();
        if (pendingState != null) {
            pendingState.getState().bindView(getFifthUiStateModel(savedLabel, isEditState));
        }


    }

    @NonNull
    private FourthUiStateModel getFourthState(@NonNull String savedLabel, int resId) {
        return new FourthUiStateModel(savedLabel, resId);

    }

    @NonNull
    private FifthUiStateModel getFifthUiStateModel(@Nullable String savedLabel, boolean isEditState) {
        String w3wAddress = mapViewModel.getThreeWordAddress();
        //setup a fifth ui model
        FifthUiStateModel fifthStateUiModel = new FifthUiStateModel();
        fifthStateUiModel.setHomeEnabled(isHomeButtonEnablable());
        fifthStateUiModel.setWorkEnabled(isWorkButtonEnablable());
        fifthStateUiModel.setEditLabel(!TextUtils.isEmpty(savedLabel));

        LocationRealm realm = getLocationByAddress(w3wAddress);
        if (realm == null) {
            return fifthStateUiModel;
        }

        // && binds tighter than ||, so this reads as (HOME type and home string) or (home string
        // and edit mode). For example, pressing home while the sixth state is open passes the home
        // string in edit mode and selects home even for a location stored as CUSTOM.
        if (realm.getLocationType() == LocationType.HOME.getType() && activity.getString(R.string.map_inspector_save_home).equals(savedLabel) ||
                activity.getString(R.string.map_inspector_save_home).equals(savedLabel) && isEditState) {
            //save button logic
            fifthStateUiModel.setHomeSelected(true);
            fifthStateUiModel.setHomeEnabled(true);
        } else if (realm.getLocationType() == LocationType.WORK.getType() && activity.getString(R.string.map_inspector_save_work).equals(savedLabel) ||
                activity.getString(R.string.map_inspector_save_work).equals(savedLabel) && isEditState) {
            //save button logic
            fifthStateUiModel.setWorkSelected(true);
            fifthStateUiModel.setWorkEnabled(true);
        } else if (realm.getLocationType() == LocationType.CUSTOM.getType()) {
            fifthStateUiModel.setCustomSelected(true);
            fifthStateUiModel.setLabel(savedLabel);
        }
        return fifthStateUiModel;
    }

    /**
     * Never returns null: a missing location or a missing label both yield an empty string, which
     * callers test with equals or TextUtils.isEmpty.
     */
    private String getLabel(LocationRealm locationRealm) {
        String label;
        if (locationRealm != null) {
            label = locationRealm.getLabel() != null ? locationRealm.getLabel() : "";
        } else {
            label = "";
        }
        return label;
    }

    @Nullable
    private LocationRealm getSavedLocationByLocationType(int type) {
        if (realmService == null)
            realmService = new LocationRealmService(activity);
        LocationRealm locationByType = realmService.getLocationByType(type);
        if (locationByType == null) {
            return null;
        }
        return locationByType;
    }

    private void handleInspectorStateWhenNoLabel(boolean isEditState) {

        // Editing an unlabeled address opens the fifth state directly; otherwise the inspector
        // collapses to the first state and queues the second.
        if (isEditState) {
            handleInspectorOnEditAction();

        } else {
            inspectorStateController.setInspectorState(BottomSheetState.FIRST_STATE, true, null);
            inspectorStateController.setInspectorPendingState(BottomSheetState.SECOND_STATE, true);
        }

    }

    private void handleInspectorOnEditAction() {
        inspectorStateController.setInspectorState(BottomSheetState.FIFTH_STATE, true, null);
    }

    /**
     * init the views related to the bottom sheet
     */
    private void initViews() {
        // preview views
        ivShare = bottomSheet.findViewById(R.id.iv_share);
        ivDirection = bottomSheet.findViewById(R.id.iv_direction);
        ivFavorite = bottomSheet.findViewById(R.id.iv_favorite);
        // The favorite icon starts hidden here, although its click listener is still set in
        // setOnClickListeners.
        ivFavorite.setVisibility(View.GONE);
        threeWordAddressLayout = bottomSheet.findViewById(R.id.threeWordAddressLayout);

        namedLocationDefaultTopButton = bottomSheet.findViewById(R.id.named_location_default_top_button);

        // Only the cancel and onboarding-start buttons get their listener in this method; the
        // others are set in setOnClickListeners.
        View cancelLabel = bottomSheet.findViewById(R.id.cancel_label);
        cancelLabel.setOnClickListener(this);

        saveButton = bottomSheet.findViewById(R.id.save_label);
        rippleLayout = bottomSheet.findViewById(R.id.ripple_layout);

        // download_not_available message view
        downloadAppLayout = bottomSheet.findViewById(R.id.download_app_layout);
        downloadAppMessage = bottomSheet.findViewById(R.id.download_app_message);


        // view for saving labels
        View v = bottomSheet.findViewById(R.id.inspector_buttons_named_location);
        // Selection checks throughout the class read the home, work and custom buttons and the
        // custom-name input from this view holder.
        namedLocationButtonsViewHolder = new NamedLocationButtonsViewHolder(v);

        // The controller gets the keyboard DONE action as a lambda and button presses through the
        // anonymous handler. Home and work toggle their selection and hide the keyboard, custom
        // opens the name editor, and back delegates to handleBackPressed, whose result is ignored
        // here.
        this.namedLocationButtonsController = new NamedLocationButtonsControllerImpl(
                namedLocationButtonsViewHolder,
                () -> handleSavingLabelOnKeyboardAction(),
                new NamedLocationButtonPressedHandler() {
                    @Override
                    public void onHomePressed() {
                        selectHomeButton();
                        hideKeyboard();
                    }

                    @Override
                    public void onWorkPressed() {
                        selectWorkButton();
                        hideKeyboard();
                    }

                    @Override
                    public void onCustomPressed() {
                        openCustomLabelEditMode();
                    }

                    @Override
                    public void onBackPressed() {
                        handleBackPressed();
                    }
                });


        setOnClickListeners();

        // onboarding views
        bottomSheet.findViewById(R.id.start_onboarding_button).setOnClickListener(this);
    }


    /***
     * Shows the download-app message, or hides it when the message is null
     */
    public void handleDownloadAppMessage(@Nullable String message) {
        if (message == null) {
            // GONE rather than INVISIBLE, so the hidden message takes no space in the sheet.
            downloadAppLayout.setVisibility(View.GONE);
        } else {
            downloadAppLayout.setVisibility(View.VISIBLE);
            downloadAppMessage.setText(message);
        }
    }

    private void openCustomLabelEditMode() {
        // show default layout on fifth state
        inspectorStateController.setInspectorState(BottomSheetState.FIFTH_STATE, true, null);
        LocationRealm realm = getLocationByAddress(mapViewModel.getThreeWordAddress());

        InspectorState currentState = inspectorStateController.getCurrentState();
        if (realm != null && currentState != null) {
            currentState.bindView(getFifthUiStateModel(realm.getLabel(), true));
        }

        // open the custom label layout
        inspectorStateController.setInspectorState(BottomSheetState.SIXTH_STATE, true, null);
        setDefaultLayoutOnSixthState();
        showKeyboard();
    }


    private void setOnClickListeners() {
        ivShare.setOnClickListener(this);
        ivDirection.setOnClickListener(this);
        ivFavorite.setOnClickListener(this);
        // The top button on the saved-label preview leads to edit mode through onClick.
        namedLocationDefaultTopButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        //download_not_available message
        downloadAppMessage.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        // The address is checked once here. Share, directions and favorite do nothing for an
        // address that fails checkElneVia.
        String w3wAddress = mapViewModel.getThreeWordAddress();
        boolean isInvalid = !WordsUtils.INSTANCE.checkElneVia(w3wAddress, false);
        switch (view.getId()) {
            case R.id.iv_share:
                if (!isInvalid) {
                    handleSharing();
                }
                break;

            case R.id.iv_direction:
                if (!isInvalid) {
                    handleDirections();
                }
                break;
            case R.id.iv_favorite:
                if (!isInvalid) {
                    //check if its a saved location first
                    if (isSavedLocation(w3wAddress)) {
                        hideKeyboard();
                        deleteLabel(w3wAddress);
                    } else {
                        int savedPinsCount = mapViewModel.getMarkersCount();
                        // For example, with 100 markers 101 > 100, so the info dialog is shown and
                        // the click returns before the pin is unlocked; with 99 markers the check
                        // gives 100 and the save proceeds.
                        if (savedPinsCount + 1 > LOCATIONS_STORAGE_LIMIT) {
                            DialogUtils.getInstance().getInfoDialog(view.getContext(), view.getContext().getString(R.string.save_location_limit_reached));
                            return;
                        }
                        //show unlock pin if it is hidden
                        mapViewModel.unlockPinClicked();
                        handleOpeningSavedLabelsState();
                    }
                }
                break;
            case R.id.start_onboarding_button:
                restartOnboarding();
                break;
            case R.id.cancel_label:
                handleCancel();
                break;

            case R.id.named_location_default_top_button:
                AnalyticsEventsFactory.Companion.getInstance().setEditLocationEvent(w3wAddress);
                // Enters edit mode with the current state's label. A null current state passes
                // null, which leads to the fifth state through handleInspectorStateWhenNoLabel.
                openInspectorOnSavedLabel(inspectorStateController.getCurrentState() !=null ? inspectorStateController.getCurrentState().getLabel() : null, true);
                break;

            case R.id.save_label:
                // The save button goes through the same login check as the keyboard DONE action.
                handleSaveLabelWhenUserMightNotBeLoggedIn();
                break;

            default:
                break;

        }
    }

    private void openDeeplink(String message) {
        String url = message;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    private void restartOnboarding() {
        // Collapses to the first state and, when that animation ends, restarts onboarding only if
        // the intro is not already running, so it is not started twice.
        inspectorStateController.setInspectorState(BottomSheetState.FIRST_STATE, true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!OnbEventHandler.INSTANCE.isIntroRunning()) {
                    AnalyticsEventsFactory.Companion.getInstance().onboardingRestart();
                    OnbEventHandler.INSTANCE.startOnboarding();
                }
            }
        });
    }

    private boolean isSavedLocation(String w3wAddress) {
        return getLocationByAddress(w3wAddress) != null;
    }

    /**
     * Returns null for an unsaved address. isSavedLocation and the state logic treat that as
     * having no saved label.
     */
    private LocationRealm getLocationByAddress(String w3wAddress) {
        return realmService.getSavedLocation(w3wAddress);
    }

    /**
     * Starts the save flow: saves the label if the user is logged in, otherwise opens account creation.
     */
    private void handleOpeningSavedLabelsState() {
        // Onboarding in its final state is dismissed and the ripple highlight is hidden before
        // either branch runs.
        if (OnbEventHandler.INSTANCE.isFinalState()) {
            OnbEventHandler.INSTANCE.dismiss(true, 0);
        }

        hideRippleLayout();
        if (isUserLoggedIn()) {
            // if user is already logged in, handle saving label workflow
            inspectorStateController.setInspectorState(BottomSheetState.THIRD_STATE, false, null);
            namedLocationButtonsController.setCustomName("");
            handleSaveLabel();
        } else {
            // if user is not logged in, start create account process
            goToCreateAccount();
            // Because the user is not logged in at this point, sendAnalyticsEvent records a
            // view-save event rather than a save.
            sendAnalyticsEvent(get3WA(), "");

        }

    }

    /**
     * @return true if no home location is saved, or the home button is missing or selected; false otherwise.
     */
    private boolean isHomeButtonEnablable() {
        LocationRealm homeLocation = getSavedLocationByLocationType(LocationType.HOME.getType());

        if (homeLocation == null)
            return true;

        // Example with home already stored: a home button that is present but unselected makes
        // this false and disables the button, while a selected button keeps it enabled so the
        // selection can be toggled off.
        return namedLocationButtonsViewHolder.getHomeButton() != null && !namedLocationButtonsViewHolder.getHomeButton().isSelected() ? false : true;
    }

    private boolean isWorkButtonEnablable() {
        // Same rule as isHomeButtonEnablable, applied to the stored work location and the work
        // button.
        LocationRealm workLocation = getSavedLocationByLocationType(LocationType.WORK.getType());

        if (workLocation == null)
            return true;

        return namedLocationButtonsViewHolder.getWorkButton() != null && !namedLocationButtonsViewHolder.getWorkButton().isSelected() ? false : true;
    }

    private void goToCreateAccount() {
        // Starts sign-up for a result with request code 201 and an extra that marks the inspector
        // as the opener; the result is delivered to the activity, not to this class.
        Intent intent = new Intent(activity, SignUpActivity.class);
        intent.putExtra("LoginActivity.OPENED_FROM_INSPECTOR_HANDLER", true);
        activity.startActivityForResult(intent, 201);
    }

    private boolean isUserLoggedIn() {
        // Checked afresh on each call rather than cached, so a login during sign-up is seen on the
        // next check.
        return userManager.getUser() != null;
    }

    /**
     * Handles the cancel click: reopens the saved label's preview if there is one, otherwise resets the inspector
     * to its first state.
     */
    private void handleCancel() {
        // A null listener is treated the same as having no saved label.
        if (onSavedLabelListener == null || !onSavedLabelListener.checkIfSavedLabel()) {
            inspectorStateController.setInspectorState(BottomSheetState.FIRST_STATE, true, null);
            inspectorStateController.setInspectorPendingState(BottomSheetState.SECOND_STATE, true);
        } else {
            openInspectorOnSavedLabel(onSavedLabelListener.getLabel(), false);
        }
    }

    /**
     * clean ui state and resets to default
     */
    public void setDefaultLayoutOnFifthState() {
        //save/edit reset
        FifthUiStateModel fifthStateUiModel = new FifthUiStateModel();
        // Clears all three selections and uses the localized custom placeholder as the label,
        // while home and work enablement still follow the stored locations. selectHomeButton and
        // selectWorkButton use this to undo a selection.
        fifthStateUiModel.setHomeSelected(false);
        fifthStateUiModel.setWorkSelected(false);
        fifthStateUiModel.setCustomSelected(false);
        fifthStateUiModel.setHomeEnabled(isHomeButtonEnablable());
        fifthStateUiModel.setWorkEnabled(isWorkButtonEnablable());
        fifthStateUiModel.setLabel(activity.getString(R.string.map_inspector_save_custom));

        InspectorState currentState = inspectorStateController.getCurrentState();
        if (currentState != null) {
            currentState.bindView(fifthStateUiModel);
        }

    }

    /**
     * sets ui named location buttons to default
     */
    private void setDefaultLayoutOnSixthState() {

        SixthStateUiModel sixthStateUiModel = new SixthStateUiModel();
        sixthStateUiModel.setHomeSelected(false);
        sixthStateUiModel.setWorkSelected(false);
        // Unlike the fifth-state reset, custom is preselected because the sixth state is the
        // custom-name editor.
        sixthStateUiModel.setCustomSelected(true);
        sixthStateUiModel.setHomeEnabled(isHomeButtonEnablable());
        sixthStateUiModel.setWorkEnabled(isWorkButtonEnablable());
        InspectorState currentState = inspectorStateController.getCurrentState();
        if (currentState != null) {
            currentState.bindView(sixthStateUiModel);
        }

    }

    /**
     * Saves the label for {@param mapViewModel.getThreeWordAddress()} if the user is logged in; otherwise keeps the
     * typed custom name and opens account creation.
     */
    private void handleSaveLabelWhenUserMightNotBeLoggedIn() {
        // if user is not logged in
        if (!isUserLoggedIn()) {
            // Only a non-blank trimmed name is kept. Blank input leaves any name kept earlier
            // untouched, and the analytics call below sends the view-save event.
            if (!TextUtils.isEmpty(namedLocationButtonsController.getTextInput().trim())) {
                customNameBeforeLogin = namedLocationButtonsController.getTextInput().trim();
            }
            goToCreateAccount();
            sendAnalyticsEvent(get3WA(), "");

        } else {
            handleSaveLabel();
        }

    }

    public void handleDeleteLabel() {
        // Collapses to the first state only; unlike deleteLabel, it queues no pending state.
        inspectorStateController.setInspectorState(BottomSheetState.FIRST_STATE, true, null);
    }

    private String get3WA() {
        String w3wAddress = mapViewModel.getThreeWordAddress();
        // The lookup key is always the view model's address. When a stored location exists, its
        // stored address string is returned instead.
        LocationRealm savedLocation = getLocationByAddress(mapViewModel.getThreeWordAddress());
        if (savedLocation != null) {
            w3wAddress = savedLocation.getThreeWordAddress();
        }
        return w3wAddress;
    }

    /**
     * save the label for the current three word address to the local db and queue it for syncing
     */
    private void handleSaveLabel() {
        // The trimmed input is the starting label. The branches below choose the location type and
        // may replace the label.
        String customName = namedLocationButtonsController.getTextInput().trim();
        String newLabel = customName;
        int newLocationType;

        // Neither home nor work selected, and either a name was typed before login or no button is
        // selected and the input still equals the placeholder. With no name from before login, a
        // saved label id and an empty input, the location is saved as EMPTY with "". Otherwise a
        // name typed before login takes priority over the current input, and an empty result
        // means EMPTY.
        if (!isHomeButtonSelected() && !isWorkButtonSelected()
                && (customNameBeforeLogin != null || (!isCustomButtonSelected()
                && activity.getString(R.string.map_inspector_save_custom).equals(newLabel)))) {

            //detect if it is a pending action from saved label, show EmptyLocationType
            if (customNameBeforeLogin == null && onSavedLabelListener != null && onSavedLabelListener.getSavedLabelId() != null && TextUtils.isEmpty(namedLocationButtonsController.getTextInput().trim())) {
                newLocationType = LocationType.EMPTY.getType();
                newLabel = "";
            } else {
                newLabel = customNameBeforeLogin != null ? customNameBeforeLogin : namedLocationButtonsController.getTextInput().trim();
                customNameBeforeLogin = null;
                newLocationType = newLabel.isEmpty() ? LocationType.EMPTY.getType() : LocationType.CUSTOM.getType();
            }

        } else if (isHomeButtonSelected()) {
            newLocationType = LocationType.HOME.getType();
            newLabel = activity.getString(R.string.map_inspector_save_home);

        } else if (isWorkButtonSelected()) {
            newLocationType = LocationType.WORK.getType();
            newLabel = activity.getString(R.string.map_inspector_save_work);

        } else {
            // Reached when custom is selected or the input differs from the placeholder. Non-empty
            // text saves as CUSTOM and empty text as EMPTY; for example, input "  Gym " trims to
            // "Gym" and is saved as CUSTOM.
            if (!TextUtils.isEmpty(newLabel)) {
                newLocationType = LocationType.CUSTOM.getType();
            } else {
                newLocationType = LocationType.EMPTY.getType();
                newLabel = "";
            }
        }

        // The onboarding save step is marked done even when saveLabel writes nothing because the
        // user is logged out.
        saveLabel(get3WA(), newLabel, newLocationType);

        setOnbSaveStateCompleted();

    }

    private void setOnbSaveStateCompleted() {
        OnbEventHandler.INSTANCE.locationSaved();
    }

    /**
     * A missing button counts as unselected in this check and in the work and custom checks below.
     */
    private boolean isHomeButtonSelected() {
        return namedLocationButtonsViewHolder.getHomeButton() != null && namedLocationButtonsViewHolder.getHomeButton().isSelected();
    }

    private boolean isWorkButtonSelected() {
        return namedLocationButtonsViewHolder.getWorkButton() != null && namedLocationButtonsViewHolder.getWorkButton().isSelected();
    }

    private boolean isCustomButtonSelected() {
        return namedLocationButtonsViewHolder.getCustomButton() != null && namedLocationButtonsViewHolder.getCustomButton().isSelected();
    }

    /**
     * deletes the saved location for the given three word address
     */
    private void deleteLabel(String w3wAddress) {
        // A fresh store instance is used for the lookup. An address not in the store returns with
        // no changes and no callbacks.
        LocationRealmService realmService = new LocationRealmService(activity);
        LocationRealm existingLocationRealm = realmService.getLocationByThreeWordsAddress(w3wAddress);
        if (existingLocationRealm == null) {
            return;
        }

        // The address, label and id are copied into locals because the row is removed below; a
        // null label or id becomes an empty string in the remove request.
        final String threeWordAddress = existingLocationRealm.getThreeWordAddress();
        final String label = existingLocationRealm.getLabel() != null ? existingLocationRealm.getLabel() : "";
        final String id = existingLocationRealm.getId() != null ? existingLocationRealm.getId() : "";

        // Store remove request to database
        RequestRealmServiceImpl requestRealmService = new RequestRealmServiceImpl();
        requestRealmService.addRemoveRequest(threeWordAddress, label, id);

        // Remove locally
        realmService.removeLocation(threeWordAddress);

        // The host is told about the delete using the view model's address, and the sheet
        // collapses to the first state with the second pending. Without a listener, the sheet
        // state stays as it is.
        if (onSavedLabelListener != null) {
            onSavedLabelListener.handleDeleteAction(mapViewModel.getThreeWordAddress());
            inspectorStateController.setInspectorState(BottomSheetState.FIRST_STATE, true, null);
            inspectorStateController.setInspectorPendingState(BottomSheetState.SECOND_STATE, true);
        }
        // Sync runs whether or not a listener exists, so the queued remove request is sent on
        // every path that reached the delete.
        OfflineSyncManager.getInstance(activity).syncOfflineLocations();
    }


    /**
     * Called after a save action: shows the saved label's preview now and again after the animation
     * duration, then hides the pin on the saved location.
     *
     * @param savedLabel the label that was saved
     */
    private void handlePostSavingActions(String savedLabel) {
        //show third state preview
        new Handler().postDelayed(
                () -> openInspectorOnSavedLabel(savedLabel, false),
                activity.getResources().getInteger(R.integer.animation_duration));
        // new Handler() binds to the calling thread's looper, so the delayed repeat runs on the
        // same thread as this immediate call.
        openInspectorOnSavedLabel(savedLabel, false);

        if (onSavedLabelListener != null) {
            onSavedLabelListener.hidePinOnSavedLocation();
        }
    }

    /**
     * save given label to the local db and queue a save request for syncing
     * w3wAddress the current three words to be saved
     */
    private void saveLabel(String w3wAddress, String newLabel, int newTypeId) {
        // Analytics is sent first and in both cases. When the user is logged out, only the
        // view-save event goes out and nothing is stored.
        sendAnalyticsEvent(w3wAddress, newLabel);
        if (isUserLoggedIn()) {

            // The address is forward geocoded for coordinates, and the country code is looked up
            // from them. The same values go into both the queued save request and the local row;
            // the row gets an empty final argument.
            LatLngLocation latLngLocation = getW3wLatLng(w3wAddress);
            String countryCode = getCountryCode(latLngLocation);

            RequestRealmServiceImpl requestRealmService = new RequestRealmServiceImpl();
            // The save request is queued before the local row is written, and the sync call below
            // then processes the queued requests.
            requestRealmService.addSaveRequest(w3wAddress, newLabel, latLngLocation.getLatitude(), latLngLocation.getLongitude(), countryCode, newTypeId);
            LocationRealmService realmService = new LocationRealmService(activity);
            realmService.saveLocation(w3wAddress, newLabel, latLngLocation.getLatitude(), latLngLocation.getLongitude(), countryCode, newTypeId, "");

            //sync saving label
            OfflineSyncManager.getInstance(activity).syncOfflineLocations();

            handlePostSavingActions(newLabel);

        }
    }

    private void sendAnalyticsEvent(String w3wAddress, String newLabel) {
        // An empty label is reported as NONE and any other label is upper-cased; for example,
        // "Gym" is sent as GYM.
        String name = newLabel.isEmpty() ? "NONE" : newLabel.toUpperCase();
        if (isUserLoggedIn()) {
            AnalyticsEventsFactory.Companion.getInstance().saveLocation(w3wAddress, name);
        } else {
            AnalyticsEventsFactory.Companion.getInstance().viewSave(w3wAddress);
        }
    }


    /**
     * user clicked on 'home' button from inside the inspector (5th state)
     */
    private void selectHomeButton() {
        // Toggle: a selected home button resets the fifth state. An unselected one re-enters
        // openInspectorOnSavedLabel in edit mode with the localized home string as the label.
        if (isHomeButtonSelected())
            setDefaultLayoutOnFifthState(); // reset change
        else {
            openInspectorOnSavedLabel(activity.getString(R.string.map_inspector_save_home), true);
        }

    }

    /**
     * user clicked on 'work' button from inside the inspector (5th state)
     */
    private void selectWorkButton() {
        // Same toggle as selectHomeButton, applied to the work button and the localized work
        // string.
        if (isWorkButtonSelected())
            setDefaultLayoutOnFifthState(); // reset change
        else {
            openInspectorOnSavedLabel(activity.getString(R.string.map_inspector_save_work), true);
        }
    }


    /**
     * show keyboard
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // Uses the bottom sheet's window token with the forced-show flag. A null input method
            // service leaves the keyboard unchanged.
            imm.toggleSoftInputFromWindow(bottomSheet.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * hide keyboard
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // Hides by the sheet's window token, whichever view in the sheet has focus.
            imm.hideSoftInputFromWindow(bottomSheet.getApplicationWindowToken(), 0);
        }
    }

    /**
     * handle "DONE"-action from the software keyboard
     */
    private void handleSavingLabelOnKeyboardAction() {
        // The keyboard is hidden before the save, which may leave for account creation.
        hideKeyboard();
        handleSaveLabelWhenUserMightNotBeLoggedIn();
    }


    /**
     * change UI state and also determines if the event was handled
     *
     * @return true if able to handle the back press action, false otherwise
     */
    public boolean handleBackPressed() {
        // Returns true only when leaving the sixth state. A null, fifth or any other state returns
        // false, so the caller handles back itself.
        if (inspectorStateController.getCurrentState() == null) {
            return false;
        } else if (inspectorStateController.getCurrentState().getBottomSheetState() == BottomSheetState.FIFTH_STATE) {
            return false;
        } else if (inspectorStateController.getCurrentState().getBottomSheetState() == BottomSheetState.SIXTH_STATE) {
            hideKeyboard();
            LocationRealm savedLocation = getLocationByAddress(mapViewModel.getThreeWordAddress());
            String savedLabel = getLabel(savedLocation);
            // Leaving the name editor returns to the third state when no label is stored for the
            // address. Otherwise it returns to the fourth state showing the stored label with the
            // save icon, which is also used here for home and work labels.
            if (TextUtils.isEmpty(savedLabel)) {
                inspectorStateController.setInspectorState(BottomSheetState.THIRD_STATE, true, null);
            } else {
                inspectorStateController.setInspectorState(BottomSheetState.FOURTH_STATE, true, null);
                FourthUiStateModel fourthStateUiModel;
                fourthStateUiModel = getFourthState(savedLabel, R.drawable.ic_save_selector);
                inspectorStateController.getCurrentState().bindView(fourthStateUiModel);
            }

            return true;
        }

        return false;
    }

    /**
     * handler for clicking the "share"-icon in the preview bottom sheet
     */
    public void handleSharing() {
        hideKeyboard();
        // Geocodes the current address and builds the text from it, then picks the share
        // implementation by API level: LOLLIPOP_MR1 and later use ShareHandlerDefaultImpl, older
        // versions use ShareHandlerImpl.
        String sharingText = getSharingText(getEndPoint(getW3wLatLng(mapViewModel.getThreeWordAddress())), activity);
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? new ShareHandlerDefaultImpl() : new ShareHandlerImpl())
                .share(activity, sharingText, mapViewModel.getThreeWordAddress());
    }

    private String getSharingText(LatLngLocation latLngLocation, Context context) {
        // A new settings module and address provider are created on each call. If the provider
        // throws, the message is logged and a fixed English error text is shared instead.
        SettingsModuleInterface settingsModuleInterface = new SettingsModuleImpl(context);
        settingsModuleInterface.setThreeWordAddressProvider(new ThreeWordAddressProviderImpl());
        String sharingText;
        try {
            sharingText = settingsModuleInterface.getSharingText(new LatLng(latLngLocation.getLatitude(), latLngLocation.getLongitude()));
        } catch (ThreeWordAddressProviderException e) {
            Log.d(TAG, "getSharingText: "+e.getMessage());
            sharingText = "There was an error. Please try again.";
        }
        return sharingText;
    }

    private LatLngLocation getW3wLatLng(String w3wAddress) {
        // Forward geocodes through the SDK singleton and copies the latitude and longitude into
        // the map connector's type.
        LatLng latLng = W3wSdk.getInstance().forwardGeocode(w3wAddress);
        return new LatLngLocation(latLng.getLat(), latLng.getLng());
    }

    private String getCountryCode(LatLngLocation latLngLocation){
        Country country = W3wSdk.getInstance().getCountry(new LatLng(latLngLocation.getLatitude(), latLngLocation.getLongitude()));
        // A null country code becomes an empty string, so the save request and the local row never
        // receive a null code.
        if(country.getCountryCode()==null){
            return "";
        }else{
            return country.getCountryCode();
        }
    }

    @NonNull
    private LatLngLocation getEndPoint(@NonNull LatLngLocation latLng) {
        // Returns its argument unchanged; both sharing and directions pass their destination
        // through it.
        return latLng;
    }

    /**
     * handler for clicking the "directions"-icon in the preview bottom sheet
     */
    public void handleDirections() {
        hideKeyboard();
        OnbEventHandler.INSTANCE.getDirections();
        // The start point stays null when no user location is known, and the destination is still
        // passed to the directions handler.
        LatLngLocation startPoint = null;
        Location userLocation = LocationHandler.Companion.getUserLocation();
        if (userLocation != null) {
            if (chinaConverter != null) {
                startPoint = chinaConverter.convertToChinaCoordinates(userLocation.getLatitude(), userLocation.getLongitude());
            } else {
                startPoint = new LatLngLocation(userLocation.getLatitude(), userLocation.getLongitude());
            }
        }
        // Same API-level choice as sharing: DirectionsHandlerDefaultImpl from LOLLIPOP_MR1 on,
        // DirectionsHandlerImpl before it.
        LatLngLocation endPoint = getEndPoint(getW3wLatLng(mapViewModel.getThreeWordAddress()));
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? new DirectionsHandlerDefaultImpl() : new DirectionsHandlerImpl())
                .getDirections(activity, startPoint, endPoint, mapViewModel.getThreeWordAddress());
    }

    /**
     * highlight the address for the onboarding
     *
     * @param durationMillis
     */
    public void highlightOnboardingGrid(long durationMillis) {

        // The layout's current drawable is saved and passed to the state both when highlighting
        // and when restoring.
        previousThreeWordAddressBackground = threeWordAddressLayout.getImageDrawable();
        InspectorState cs = inspectorStateController.getCurrentState();
        if (cs != null) {
            cs.setThreeWordAddressHighlighted(true, previousThreeWordAddressBackground);
        }
        // After durationMillis the highlight is removed using the saved drawable, unless
        // unhighlightThreeWordAddress has already cleared the field, in which case the delayed
        // call does nothing. The state used is the one that was current when the highlight
        // started.
        threeWordAddressLayout.postDelayed(() -> {
            if (cs != null && previousThreeWordAddressBackground != null) {
                cs.setThreeWordAddressHighlighted(false, previousThreeWordAddressBackground);
                previousThreeWordAddressBackground = null;
            }
        }, durationMillis);
    }

    /**
     * highlight the favorites icon for the onboarding
     */
    public void highlightFavoriteIcon() {
        // Centers the ripple on the icon and starts its animation before making it visible;
        // hideRippleLayout reverses this.
        rippleLayout.centerOnImageView(ivFavorite, true, true, false);
        rippleLayout.startAnimation();
        rippleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * highlight the directions icon for the onboarding
     */
    public void highlightDirectionsIcon() {
        // Same sequence as highlightFavoriteIcon, centered on the directions icon.
        rippleLayout.centerOnImageView(ivDirection, true, true, false);
        rippleLayout.startAnimation();
        rippleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * stop highlighting the address highlighted by highlightOnboardingGrid()
     */
    public void unhighlightThreeWordAddress() {
        InspectorState cs = inspectorStateController.getCurrentState();
        // Restores only while a highlight is active, so repeated calls do nothing.
        if (cs != null && previousThreeWordAddressBackground != null) {
            cs.setThreeWordAddressHighlighted(false, previousThreeWordAddressBackground);
            previousThreeWordAddressBackground = null;
        }
    }

    /**
     * Manually hide the rippleLayout.
     */
    public void hideRippleLayout() {
        // The animation is cancelled only if running. The layout is then set INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        if (rippleLayout.isAnimationRunning()) {
            rippleLayout.cancelAnimation();
        }
        rippleLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLogoutDetected() {
        // Clears the session first, then moves to the login screen.
        sessionManager.logout();
        sessionManager.moveToLogin();
    }

    @Override
    public void onHeightChanged(int y, boolean dragState) {
        // the previous height is cached to detect dragging upwards, which dismisses the onboarding
        if (dragState && y > lastHeight) {
            handleOnboardingDismiss();
        }
        lastHeight = y;
    }

    private void handleOnboardingDismiss() {
        // Does nothing while the intro is running. Otherwise it notifies the listener, dismisses
        // onboarding with its final-state flag, and hides the ripple.
        if (!OnbEventHandler.INSTANCE.isIntroRunning()) {
            if (onOnboardingDismissListener != null) {
                onOnboardingDismissListener.onDismiss();
            }
            OnbEventHandler.INSTANCE.dismiss(OnbEventHandler.INSTANCE.isFinalState(), 0);
            hideRippleLayout();
        }
    }

    /**
     * shows the keyboard when the custom name input is focused on the sixth state, hides it otherwise
     *
     * @param show
     */
    public void handleKeyboard(boolean show) {
        if (show) {
            //show keyboard
            InspectorState cs = inspectorStateController.getCurrentState();
            CustomNameEditText customNameEditText = namedLocationButtonsViewHolder.getCustomLabelInput();
            // Showing needs every condition here: a current state in SIXTH_STATE and a custom
            // input that exists and has focus. Any other case hides the keyboard.
            if (cs != null && cs.getBottomSheetState() == BottomSheetState.SIXTH_STATE && customNameEditText != null && customNameEditText.isFocused()) {
                showKeyboard();
            } else {
                hideKeyboard();
            }
        } else {
            hideKeyboard();
        }
    }

}
