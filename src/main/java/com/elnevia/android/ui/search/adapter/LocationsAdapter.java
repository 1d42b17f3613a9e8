/*
 * Feeds a RecyclerView with a mixed list of search headers, search results and saved places, and
 * picks a holder type for each item by its runtime class. setFilter replaces the list as a whole
 * and handlePlaceDeleted prunes it, and each change is followed by notifyDataSetChanged rather
 * than finer-grained notifications. Holders receive action objects built around this adapter. The
 * adapter's public notify methods relay events to three optional listeners, which may be set or
 * cleared at any time, and every relay skips a listener that is null.
 */
package com.elnevia.android.ui.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnevia.android.R;
import com.elnevia.android.mapconnectornetwork.model.Suggestion;
import com.elnevia.android.realm.LocationRealm;
import com.elnevia.android.ui.search.LocationAction;
import com.elnevia.android.ui.search.OnClearSearchHistoryPressed;
import com.elnevia.android.ui.search.OnDeleteLocation;
import com.elnevia.android.ui.search.OnItemSearchPressed;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapsearch.model.SearchHeader;
import com.elnevia.sdkwrapper.model.SearchResult;
import com.elnevia.sharingsettings.SettingsModule;

import java.util.ArrayList;
import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. Only the header code gets a separate layout, so
     * location and suggestion items share the item_search layout and SearchViewHolder.
     */
    private static final int ITEM_TYPE_LOCATION = 0;
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_SUGGESTION = 2;
    private final Context mContext;
    private final LatLngLocation currentLocation;
    private OnItemSearchPressed itemPressedListener;
    private OnClearSearchHistoryPressed onClearSearchHistoryPressedListener;
    private OnDeleteLocation onDeleteLocationListener;
    /**
     * Holds header, result and saved-place objects in display order. Each element's class, not its
     * position, decides how it is rendered.
     */
    private List<Object> locationsList = new ArrayList<>();
    /**
     * Read once from settings at construction, so every holder created later gets this value even
     * if the setting changes.
     */
    private String mapLanguage;

    public LocationsAdapter(Context context, LatLngLocation currentLocation) {
        this.mContext = context;
        this.currentLocation = currentLocation;
        mapLanguage = SettingsModule.getInstance().getMapLanguage(mContext);
    }

    public void setOnItemSearchPressedListener(OnItemSearchPressed listener) {
        itemPressedListener = listener;
    }

    public void removeOnItemSearchPressedListener() {
        itemPressedListener = null;
    }

    public void setOnClearSearchHistoryPressedListener(OnClearSearchHistoryPressed listener) {
        onClearSearchHistoryPressedListener = listener;
    }

    public void removeOnClearSearchHistoryPressedListener() {
        onClearSearchHistoryPressedListener = null;
    }

    public void setOnDeleteLocationListener(OnDeleteLocation listener) {
        onDeleteLocationListener = listener;
    }

    public void removeOnDeleteLocationListener() {
        onDeleteLocationListener = null;
    }

    /**
     * A null list empties the current list in place. Otherwise the items are copied into a new
     * ArrayList, so later changes to the caller's list do not reach the adapter.
     */
    public void setFilter(@Nullable List<Object> newList) {
        if (newList == null) {
            locationsList.clear();
        } else {
            locationsList = new ArrayList<>(newList);
        }

        notifyDataSetChanged();
    }

    /**
     * Dispatches the second item (index 1) as a DEFAULT action only when at least two items exist
     * and an item listener is set. A SearchResult is reported as not saved and a LocationRealm as
     * saved; any other type at that index does nothing. With [header, result], for example, the
     * result is sent.
     */
    public void getSuggestionOnEnter() {
        if (locationsList != null && !locationsList.isEmpty() && locationsList.size() > 1 && itemPressedListener != null) {
            if (locationsList.get(1) instanceof SearchResult) {
                itemPressedListener.onItemPressed((SearchResult) locationsList.get(1), LocationAction.DEFAULT, false);
            } else if (locationsList.get(1) instanceof LocationRealm) {
                itemPressedListener.onItemPressed((LocationRealm) locationsList.get(1), LocationAction.DEFAULT, true);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.header_row, parent, false);
            return new HeaderViewHolder(itemView, new HeaderViewActionsImpl(this));
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
            return new SearchViewHolder(itemView, new SearchViewActionsImpl(this), mapLanguage);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding mirrors getItemViewType: headers bind their title, SearchResult items use the
        // one-argument bind, and any remaining item is bound as a saved LocationRealm, with
        // currentLocation used for its distance text.
        if (getItemViewType(position) == ITEM_TYPE_HEADER) {
            ((HeaderViewHolder) holder).bindData((SearchHeader) locationsList.get(position));
        } else if (locationsList.get(position) instanceof SearchResult) {
            ((SearchViewHolder) holder).bindRegularViews((SearchResult) locationsList.get(position));
        } else {
            ((SearchViewHolder) holder).bindRegularViews(currentLocation, (LocationRealm) locationsList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return locationsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (locationsList.get(position) instanceof SearchHeader) {
            return ITEM_TYPE_HEADER;
        } else if (locationsList.get(position) instanceof Suggestion) {
            return ITEM_TYPE_SUGGESTION;
        } else {
            return ITEM_TYPE_LOCATION;
        }
    }

    /**
     * Removes the deleted place by equals, then drops a header left with no items and tells the
     * delete listener whether the history became empty. With [header, A], deleting A leaves
     * [header] of size 1, so the header is removed too and updateUI(true) is sent. With [header,
     * A, B], deleting A sends updateUI(false). A list that ends up empty also sends true.
     */
    public void handlePlaceDeleted(LocationRealm placeDeleted) {
        locationsList.remove(placeDeleted);

        this.notifyDataSetChanged();

        if (!locationsList.isEmpty()) {
            if (locationsList.get(0) instanceof SearchHeader) {
                if (locationsList.size() == 1) {
                    locationsList.remove(0);

                    this.notifyDataSetChanged();

                    notifyPlaceDeleted(true);
                } else {
                    notifyPlaceDeleted(false);
                }
            } else if (locationsList.get(locationsList.size() - 1) instanceof SearchHeader) {
                locationsList.remove(locationsList.size() - 1);

                this.notifyDataSetChanged();
            }
        } else {
            notifyPlaceDeleted(true);
        }
    }

    public void notifyClearHistorySelected() {
        if (onClearSearchHistoryPressedListener != null) {
            onClearSearchHistoryPressedListener.deleteSearchHistory();
        }
    }

    public void notifySuggestionSelected(SearchResult suggestion, LocationAction action, boolean isSavedLocation) {
        if (itemPressedListener != null) {
            itemPressedListener.onItemPressed(suggestion, action, isSavedLocation);
        }
    }

    public void notifySavedPlaceSelected(LocationRealm placeChosen, LocationAction action, boolean isSavedLocation) {
        if (itemPressedListener != null) {
            itemPressedListener.onItemPressed(placeChosen, action, isSavedLocation);
        }
    }

    private void notifyPlaceDeleted(boolean isHistoryEmpty) {
        if (onDeleteLocationListener != null) {
            onDeleteLocationListener.updateUI(isHistoryEmpty);
        }
    }

    /**
     * Returns the position of the first item equal to the suggestion, or -1 if nothing matches or
     * the lookup throws ClassCastException.
     */
    public int getIndexOf(SearchResult suggestion) {
        int index = -1;
        if (locationsList != null) {
            try {
                index = locationsList.indexOf(suggestion);
            } catch (ClassCastException e) {
            }
        }
        return index;
    }
}
