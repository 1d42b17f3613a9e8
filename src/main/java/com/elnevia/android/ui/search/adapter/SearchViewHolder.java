/*
 * Renders one search row and routes taps on it. A row is bound either from a SearchResult or from
 * a saved LocationRealm together with the user's position. Each bind overwrites the other's model
 * field, so handleClick dispatches for whichever was bound last. SDK results and saved places show
 * a three-word address, a flag, nearest-place text and a swipe-revealed action menu, and the
 * menu's side and the text gravity follow the address language. Other results show only plain
 * text, with swiping disabled. Because holders are recycled, each bind sets the visibility of the
 * views it shows or hides.
 */
package com.elnevia.android.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnevia.android.R;
import com.elnevia.android.offlinesync.LocationType;
import com.elnevia.android.realm.LocationRealm;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.ui.search.LocationAction;
import com.elnevia.flagprovider.FlagResourceTranslator;
import com.elnevia.flagprovider.FlagResourceTranslatorImpl;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapsearch.ui.widget.SwipeRevealLayout;
import com.elnevia.mapsearch.utils.LayoutDirectionHelper;
import com.elnevia.sdkwrapper.model.SearchResult;
import com.elnevia.threewordaddressview.ThreeWordAddressLayout;

import java.util.Locale;

public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Weight sums for the actions menu, matched to the buttons the binds leave visible: 5 with
     * edit and delete shown, 4 with delete hidden, and 3 with both hidden.
     */
    private static final int WEIGHT_SUM_CHINA = 3;
    private static final int WEIGHT_SUM_DEFAULT = 5;
    private static final int WEIGHT_SUM_WITHOUT_DELETE_BUTTON = 4;
    private final FlagResourceTranslator flagResourceTranslator;
    private final SearchViewActions searchViewActions;
    private final LocationRealmService realmService;
    private final TextView tvGoogleSearch;
    private final LinearLayout actionsMenu;
    private final ThreeWordAddressLayout threeWordAddressLayout;
    private final TextView tvNearestPlace;
    private final ImageView ivFlag;
    private final TextView tvLabel;
    private final ImageButton editButton;
    private final ImageButton deleteButton;
    private final ImageView menuButton;
    private LocationFormatter locationFormatter;
    /**
     * Set to true by the saved-place bind unless the location type is unrecognised, and to false
     * for search results. It is passed unchanged to each action callback.
     */
    private boolean isSavedLocation = false;
    private SwipeRevealLayout swipeRevealLayout;
    private SearchResult mmSuggestion;
    private LocationRealm mmSavedPlace;
    private View shareButton;
    private int currentActionMenuWeightSum = WEIGHT_SUM_DEFAULT;
    private String mapLanguage;
    private Context mContext;

    /**
     * itemView must be the SwipeRevealLayout root, because it is cast to one. The holder registers
     * itself as the click listener for the row, the menu button and each action button, and
     * onClick tells them apart by view id.
     */
    SearchViewHolder(View itemView, SearchViewActions searchViewActions, String mapLanguage) {
        super(itemView);
        mContext = itemView.getContext();
        flagResourceTranslator = new FlagResourceTranslatorImpl(mContext);
        this.searchViewActions = searchViewActions;
        swipeRevealLayout = (SwipeRevealLayout) itemView;
        realmService = new LocationRealmService(mContext);
        actionsMenu = itemView.findViewById(R.id.actions_item);
        threeWordAddressLayout = itemView.findViewById(R.id.threeWordAddressLayout);
        tvGoogleSearch = itemView.findViewById(R.id.search_item_google_search);
        tvNearestPlace = itemView.findViewById(R.id.search_item_nearest_place);
        ivFlag = itemView.findViewById(R.id.search_item_flag);
        tvLabel = itemView.findViewById(R.id.search_item_label);
        menuButton = itemView.findViewById(R.id.search_item_menu);
        itemView.findViewById(R.id.search_item).setOnClickListener(this);
        menuButton.setOnClickListener(this);
        shareButton = itemView.findViewById(R.id.action_share);
        shareButton.setOnClickListener(this);
        itemView.findViewById(R.id.action_directions).setOnClickListener(this);
        editButton = itemView.findViewById(R.id.action_edit);
        editButton.setOnClickListener(this);
        deleteButton = itemView.findViewById(R.id.action_delete);
        deleteButton.setOnClickListener(this);
        itemView.findViewById(R.id.action_close).setOnClickListener(this);
        locationFormatter = new LocationFormatter();
        this.mapLanguage = mapLanguage;
    }

    /**
     * Binds a search result and clears any saved place left from a previous bind, so actions go to
     * onSuggestionAction.
     */
    void bindRegularViews(SearchResult locationItem) {
        mmSuggestion = locationItem;
        mmSavedPlace = null;
        isSavedLocation = false;

        tvLabel.setVisibility(View.GONE);

        // SDK results get the full three-word row with red slashes, a usable swipe menu, and edit
        // and delete hidden.
        if (locationItem.getFromSdk()) {

            tvGoogleSearch.setVisibility(View.GONE);
            threeWordAddressLayout.setVisibility(View.VISIBLE);
            threeWordAddressLayout.setImageResource(R.drawable.ic_address_slashes_red);
            menuButton.setVisibility(View.VISIBLE);
            swipeRevealLayout.setSwipeDisabled(false);
            handleActionMenuButtons(locationItem.getThreeWordAddress());

            // A flag is shown for a non-empty country code other than "-99". The code is
            // lowercased with Locale.ROOT so the lookup key does not depend on the device locale.
            // Otherwise the generic pin is shown.
            if (!TextUtils.isEmpty(locationItem.getCountryCode()) && !"-99".equals(locationItem.getCountryCode())) {
                ivFlag.setImageResource(flagResourceTranslator.translate(locationItem.getCountryCode().toLowerCase(Locale.ROOT)));
            } else {
                ivFlag.setImageResource(R.drawable.ic_search_address_pin);
            }
            // The result's own language drives the address language, layout direction, text
            // gravity and drag edge. Without one, the map language from settings is used for all
            // four.
            if (locationItem.getLanguage() != null) {
                threeWordAddressLayout.setAddressLanguage(locationItem.getLanguage());
                LayoutDirectionHelper.INSTANCE.setLayoutDirection(itemView, locationItem.getLanguage());
                setNearedPlaceGravity(locationItem.getLanguage());
                setDragEdgeForLanguageCode(locationItem.getLanguage());
            } else {
                threeWordAddressLayout.setAddressLanguage(mapLanguage);
                LayoutDirectionHelper.INSTANCE.setLayoutDirection(itemView, mapLanguage);
                setNearedPlaceGravity(mapLanguage);
                setDragEdgeForLanguageCode(mapLanguage);
            }

            if (locationItem.getThreeWordAddress() != null)
                threeWordAddressLayout.setAddress(locationItem.getThreeWordAddress());

            tvNearestPlace.setVisibility(View.VISIBLE);
            // The text depends on the data. A nearest place with a negative distance shows the
            // name alone, and one with a distance of zero or more shows the name plus the
            // distance. With no nearest place, only the distance is shown.
            if (!TextUtils.isEmpty(locationItem.getNearestPlace())) {
                if (locationItem.getDistance() < 0) {
                    tvNearestPlace.setText(locationFormatter.getNearestPlaceWithoutDistance(locationItem.getNearestPlace()));
                } else {
                    tvNearestPlace.setText(locationFormatter.getNearestPlaceWithDistance(locationItem));
                }
            } else {
                tvNearestPlace.setText(locationFormatter.getDistanceString(locationItem.getDistance()));
            }

        } else {
            // Other results are plain text rows: the layout direction follows the device language,
            // the menu button is hidden, and swiping is disabled, so the action menu cannot be
            // revealed.
            LayoutDirectionHelper.INSTANCE.setLayoutDirection(itemView, Locale.getDefault().getLanguage());
            threeWordAddressLayout.setVisibility(View.GONE);
            tvNearestPlace.setVisibility(View.GONE);
            tvGoogleSearch.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
            tvLabel.setVisibility(View.GONE);
            swipeRevealLayout.setSwipeDisabled(true);
            tvGoogleSearch.setText(locationItem.getNearestPlace());
            ivFlag.setImageResource(R.drawable.ic_search_address_pin);
        }
    }

    /**
     * Search results always hide edit and delete and use the smallest weight sum.
     */
    private void handleActionMenuButtons(String threeWords) {
        hideEditButton();
        hideDeleteButton();
        actionsMenu.setWeightSum(WEIGHT_SUM_CHINA);
    }

    private void hideEditButton() {
        editButton.setVisibility(View.GONE);
    }

    /**
     * Shows delete only if the realm service reports this three-word address as saved, and sets
     * the weight sum to 5 or 4 to match.
     */
    private void handleDeleteButton(String threeWords) {
        if (realmService.isLocationSaved(threeWords)) {
            showDeleteButton();
            actionsMenu.setWeightSum(WEIGHT_SUM_DEFAULT);
        } else {
            hideDeleteButton();
            actionsMenu.setWeightSum(WEIGHT_SUM_WITHOUT_DELETE_BUTTON);
        }
    }

    private void showDeleteButton() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    private void hideDeleteButton() {
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Binds a saved place and clears any search result, so actions go to onSavedPlaceAction.
     * currentLocation is used only for the distance text.
     */
    void bindRegularViews(LatLngLocation currentLocation, LocationRealm locationItem) {
        mmSavedPlace = locationItem;
        mmSuggestion = null;
        isSavedLocation = true;

        tvGoogleSearch.setVisibility(View.GONE);
        threeWordAddressLayout.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);
        swipeRevealLayout.setSwipeDisabled(false);
        editButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(locationItem.getCountryCode()) && !"-99".equals(locationItem.getCountryCode())) {
            ivFlag.setImageResource(flagResourceTranslator.translate(locationItem.getCountryCode().toLowerCase(Locale.ROOT)));
        } else {
            ivFlag.setImageResource(R.drawable.ic_search_address_pin);
        }
        threeWordAddressLayout.setAddressLanguage(locationItem.getLanguage());
        threeWordAddressLayout.setAddress(locationItem.getThreeWordAddress());

        tvNearestPlace.setVisibility(View.VISIBLE);

        // An empty string from getDistanceToCoordinate means there is no distance to show, so the
        // row falls back to the bare place name. With no place name, the distance string is shown
        // even if it is empty.
        if (!TextUtils.isEmpty(locationItem.getNearestPlace())) {
            if ("".equals(locationFormatter.getDistanceToCoordinate(currentLocation, locationItem))) {
                tvNearestPlace.setText(locationItem.getNearestPlace());
            } else {
                tvNearestPlace.setText(locationFormatter.getNearestPlaceWithDistance(currentLocation, locationItem));
            }
        } else {
            tvNearestPlace.setText(locationFormatter.getDistanceToCoordinate(currentLocation, locationItem));
        }

        handleDeleteButton(locationItem.getThreeWordAddress());

        // The location type picks the label and the slash colour. HOME and WORK use fixed strings
        // and CUSTOM uses the formatter's label, all with green slashes. EMPTY has no label and
        // blue slashes. Any other type is drawn like a search result, in red, and marked as not
        // saved.
        if (locationItem.getLocationType() == LocationType.HOME.getType()) {
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(mContext.getString(R.string.map_inspector_save_home));
            threeWordAddressLayout.setImageResource(R.drawable.ic_address_slashes_green);
        } else if (locationItem.getLocationType() == LocationType.WORK.getType()) {
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(mContext.getString(R.string.map_inspector_save_work));
            threeWordAddressLayout.setImageResource(R.drawable.ic_address_slashes_green);
        } else if (locationItem.getLocationType() == LocationType.CUSTOM.getType()) {
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(locationFormatter.getLabel(locationItem));
            threeWordAddressLayout.setImageResource(R.drawable.ic_address_slashes_green);
        } else if (locationItem.getLocationType() == LocationType.EMPTY.getType()) {
            tvLabel.setVisibility(View.GONE);
            threeWordAddressLayout.setImageResource(R.drawable.ic_address_slashes_blue);
        } else {
            isSavedLocation = false;
            tvLabel.setVisibility(View.GONE);
            threeWordAddressLayout.setImageResource(R.drawable.ic_address_slashes_red);
        }

        // Layout direction, gravity and drag edge are set last, from the place's stored language.
        LayoutDirectionHelper.INSTANCE.setLayoutDirection(itemView, locationItem.getLanguage());
        setNearedPlaceGravity(locationItem.getLanguage());
        setDragEdgeForLanguageCode(locationItem.getLanguage());
    }

    @Override
    public void onClick(View v) {
        // Delete acts only when a saved place is bound; on a search result the tap is ignored. The
        // row, edit, directions and share buttons go through handleClick with their
        // LocationAction, while menu and close only open or close the swipe layout.
        switch (v.getId()) {
            case R.id.search_item_menu:
                showActions();
                break;
            case R.id.search_item:
                handleClick(LocationAction.DEFAULT);
                break;
            case R.id.action_close:
                hideActions();
                break;
            case R.id.action_edit:
                handleClick(LocationAction.EDIT);
                break;
            case R.id.action_delete:
                if (mmSavedPlace != null) {
                    searchViewActions.onDeleteSelected(mmSavedPlace, mContext);
                }
                break;
            case R.id.action_directions:
                handleClick(LocationAction.DIRECTIONS);
                break;
            case R.id.action_share:
                handleClick(LocationAction.SHARE);
                break;
        }

    }

    /**
     * Uses the search result when one is bound and otherwise the saved place, along with the
     * isSavedLocation value from the last bind.
     */
    private void handleClick(LocationAction action) {
        if (mmSuggestion != null) {
            searchViewActions.onSuggestionAction(mmSuggestion, action, isSavedLocation);
        } else {
            searchViewActions.onSavedPlaceAction(mmSavedPlace, action, isSavedLocation);
        }
    }

    /**
     * After the swipe menu opens, the share button sends a focus accessibility event 500 ms later,
     * so accessibility services move onto the revealed actions.
     */
    private void showActions() {
        swipeRevealLayout.open();
        shareButton.postDelayed(() -> shareButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), 500);
    }

    private void hideActions() {
        swipeRevealLayout.close();
    }

    /**
     * Only the code "ar", in any letter case, moves the menu to the left edge. "AR" matches, but
     * "ar-EG" or null falls through to RIGHT.
     */
    private void setDragEdgeForLanguageCode(String languageCode) {
        if ("ar".equalsIgnoreCase(languageCode)) {
            swipeRevealLayout.setDragEdge(SwipeRevealLayout.DragEdge.LEFT);
        } else {
            swipeRevealLayout.setDragEdge(SwipeRevealLayout.DragEdge.RIGHT);
        }
    }

    /**
     * Uses the same "ar" test as the drag edge, so right-aligned nearest-place text always goes
     * with a menu on the left side.
     */
    private void setNearedPlaceGravity(String languageCode) {
        if ("ar".equalsIgnoreCase(languageCode)) {
            tvNearestPlace.setGravity(Gravity.RIGHT);
        } else {
            tvNearestPlace.setGravity(Gravity.LEFT);
        }
    }
}
