/*
 * Builds a styled marker view holder for each requested saved-location label. For every label it
 * inflates a fresh marker layout and wraps its views in a holder. It then picks a style by
 * comparing the label with the location type codes. Home, work and custom get the saved pin
 * background with their own icon, while empty gets the blue pin with the custom icon. Labels
 * matching none of these are left out of the result.
 */
package com.elnevia.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.elnevia.android.R
import com.elnevia.android.offlinesync.LocationType
import com.elnevia.pinhandler.PinViewHolder

class PinImageProviderImpl(private val context: Context) : PinImageProvider {
    override fun getSavedMarkersViewHolders(labels: List<Int>): HashMap<Int, PinViewHolder> {
        val markers = HashMap<Int, PinViewHolder>()
        for(label in labels) {
            // A new view is inflated per label, so no two holders share views; with a null parent
            // it is not attached to any layout.
            val markerView = LayoutInflater.from(context).inflate(R.layout.item_marker, null)
            val viewHolder = PinViewHolder(
                markerView.findViewById(R.id.root_view),
                markerView.findViewById<View>(R.id.rl_marker) as ViewGroup,
                markerView.findViewById<View>(R.id.iv_marker) as ImageView,
                markerView.findViewById<View>(R.id.iv_centered_pin) as ImageView
            )
            // A repeated label overwrites its earlier entry, so the map keeps one holder per
            // distinct label.
            if (label == LocationType.HOME.type) {
                markers[label] = getSavedMarker(viewHolder, R.drawable.icn_saved_home)
            } else if (label == LocationType.WORK.type) {
                markers[label] = getSavedMarker(viewHolder, R.drawable.icn_saved_work)
            } else if (label == LocationType.CUSTOM.type) {
                markers[label] = getSavedMarker(viewHolder, R.drawable.icn_saved_custom)
            } else if (label == LocationType.EMPTY.type) {
                markers[label] = getSavedUnnamedMarker(viewHolder)
            }
        }
        return markers
    }

    /**
     * Styles the holder in place and returns the same instance rather than a copy.
     */
    private fun getSavedMarker(viewHolder: PinViewHolder, icn: Int): PinViewHolder {
        viewHolder.mLlMarker.setBackgroundResource(R.drawable.pin_saved)
        viewHolder.mIvLogo.setImageResource(icn)
        viewHolder.mIvCenteredPin.setImageResource(R.drawable.dot_saved)
        return viewHolder
    }

    private fun getSavedUnnamedMarker(viewHolder: PinViewHolder): PinViewHolder {
        viewHolder.mLlMarker.setBackgroundResource(R.drawable.pin_blue)
        viewHolder.mIvLogo.setImageResource(R.drawable.icn_saved_custom)
        viewHolder.mIvCenteredPin.setImageResource(R.drawable.dot_blue)
        return viewHolder
    }


}
