/*
 * Looks up the map's address-bar views once from a given root view: the bar container, a loading
 * indicator, the three-word address layout, a romanised text line and an excluded-area info view.
 * It keeps them in final public fields, so callers reach them without repeated lookups.
 */
package com.elnevia.android.ui.map.viewholders;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.elnevia.android.R;
import com.elnevia.threewordaddressview.ThreeWordAddressLayout;

public class ThreeWordsAddressViewHolder {

    @NonNull
    public final View excludedAreaInfo;
    @NonNull
    public final ConstraintLayout inspectorAddressBar;
    @NonNull
    public final View ivThreeWordAddressLoading;
    @NonNull
    public final ThreeWordAddressLayout threeWordAddressLayout;
    @NonNull
    public final TextView threeWordAddressRomanisedMongolian;

    public ThreeWordsAddressViewHolder(View rootView) {
        this.inspectorAddressBar = rootView.findViewById(R.id.inspector_address_bar);
        this.ivThreeWordAddressLoading = rootView.findViewById(R.id.iv_w3w_inspector_loading);
        this.threeWordAddressLayout = rootView.findViewById(R.id.threeWordAddressLayout);
        this.threeWordAddressRomanisedMongolian = rootView.findViewById(R.id.threeWordAddressRomanisedMongolian);
        this.excludedAreaInfo = rootView.findViewById(R.id.excluded_area_info);
    }
}
