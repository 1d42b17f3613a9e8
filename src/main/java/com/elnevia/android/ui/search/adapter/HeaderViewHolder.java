/*
 * Binds one section header row: the header's title is always shown, and a clear icon appears only
 * when the header reports its section as removable, with a tap on it forwarded to the
 * HeaderViewActions given at construction.
 */
package com.elnevia.android.ui.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnevia.android.R;
import com.elnevia.mapsearch.model.SearchHeader;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleLabel;
    private final ImageView clearSearchHistoryIcon;
    private final HeaderViewActions headerViewActions;

    HeaderViewHolder(View itemView, HeaderViewActions headerViewActions) {
        super(itemView);

        titleLabel = itemView.findViewById(R.id.title);
        clearSearchHistoryIcon = itemView.findViewById(R.id.clear_search_history_icon);
        this.headerViewActions = headerViewActions;
    }

    void bindData(SearchHeader headerItem) {
        titleLabel.setText(headerItem.getTitle());
        if (headerItem.isSectionRemovable()) {
            clearSearchHistoryIcon.setVisibility(View.VISIBLE);

            // The listener is set only on this branch, and the GONE branch below hides the icon,
            // so a recycled holder for a fixed section cannot be tapped through a listener set
            // earlier.
            clearSearchHistoryIcon.setOnClickListener(view -> headerViewActions.onClearSearchHistoryPressed());
        } else {
            clearSearchHistoryIcon.setVisibility(View.GONE);
        }
    }
}
