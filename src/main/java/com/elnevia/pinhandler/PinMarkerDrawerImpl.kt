/*
 * Renders pin marker layouts into bitmaps and builds map marker options from them. Construction
 * renders every view holder at ZOOM_STATE_0 to ZOOM_STATE_3 into a companion-level cache that all
 * instances share, keyed by location type and zoom state. getMarkerOptions, getMarkerIcon and
 * getMarkerAnchorY read the current zoom state and pin location from PinStateProvider. On a cache
 * miss they render without storing the result. Rendering changes the holder's view visibility as a
 * side effect, so the views keep the last zoom state rendered.
 */
package com.elnevia.pinhandler

import android.content.Context
import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.view.View
import com.elnevia.pinhandler.api.PinMarkerDrawer
import com.elnevia.pinhandler.api.PinStateProvider
import com.elnevia.pinhandler.model.PinOptions

class PinMarkerDrawerImpl(val context: Context, private val pinStateProvider: PinStateProvider, private val pinViewHolders: HashMap<Int, PinViewHolder>): PinMarkerDrawer {

    companion object {
        /**
         * Keys come from getIconName, and a value is null when its holder has no root view.
         * Because this is static, a later instance's init overwrites entries for the same keys.
         */
        private var cachedMarkers = HashMap<String, Bitmap?>()
        /**
         * This is always the horizontal anchor, and the vertical one when no bitmap exists.
         */
        const val MARKER_DEFAULT_ANCHOR = 0.5f
    }

    /**
     * getIndex gives non-saved markers 8 and saved-label markers 4, so non-saved markers get the
     * higher z-index.
     */
    private val Z_INDEX_MARKER_LOCKED = 8f
    private val Z_INDEX_MARKER_SAVED_LABEL = 4f

    init {
        val zoomLevels: List<Int> = ArrayList<Int>().apply {
            this.add(PinZoomState.ZOOM_STATE_0.value)
            this.add(PinZoomState.ZOOM_STATE_1.value)
            this.add(PinZoomState.ZOOM_STATE_2.value)
            this.add(PinZoomState.ZOOM_STATE_3.value)
        }
        // Renders each holder once per zoom state. For example, type 2 at a state valued 1 is
        // stored as image_2_1.
        zoomLevels.forEach { zoomLevel ->
            pinViewHolders.forEach { (markerType, viewHolder) ->
                cachedMarkers[getIconName(markerType.toString(), zoomLevel)] = computeIcon(viewHolder, zoomLevel)
            }
        }
    }

    override fun getMarkerOptions(locationType: Int, isSavedLocation: Boolean, title: String?, tag: String?): PinOptions {
        var bitmap: Bitmap? = null
        // A containsKey check means a cached null counts as a hit and no re-render is tried,
        // unlike getMarkerIcon.
        if (cachedMarkers.containsKey(getIconName(locationType.toString(), pinStateProvider.getZoomState()))) {
            bitmap = cachedMarkers[getIconName(locationType.toString(), pinStateProvider.getZoomState())]
        } else {
            pinViewHolders[locationType]?.let { viewHolder ->
               bitmap = computeIcon(viewHolder, pinStateProvider.getZoomState())
            }
        }
        val markerAnchor = bitmap?.let { getAnchor(it.height) }
        val markerZIndex = getIndex(isSavedLocation)
        // Throws if getPinLocation() is null. Below ZOOM_STATE_2 the anchor is used as is; from
        // that state on it becomes 2 minus the anchor, so 0.9 turns into 1.1.
        return PinOptions(pinStateProvider.getPinLocation()!!,
                MARKER_DEFAULT_ANCHOR,
                if(pinStateProvider.getZoomState() < PinZoomState.ZOOM_STATE_2.value) markerAnchor ?: MARKER_DEFAULT_ANCHOR else 2 - (markerAnchor ?: MARKER_DEFAULT_ANCHOR),
                markerZIndex,
                bitmap,
                title,
                tag)
    }

    override fun getMarkerIcon(locationType: Int): Bitmap? {
        // A missing key and a cached null both lead to a fresh render, which is returned but not
        // cached.
        var bitmap = cachedMarkers[getIconName(locationType.toString(), pinStateProvider.getZoomState())]
        if (bitmap == null) {
            pinViewHolders[locationType]?.let { viewHolder ->
                bitmap = computeIcon(viewHolder, pinStateProvider.getZoomState())
            }
        }
        return bitmap
    }

    override fun getMarkerAnchorY(locationType: Int): Float {
        // Applies the same anchor rule as getMarkerOptions, but goes through getMarkerIcon, so a
        // cached null is re-rendered.
        val markerAnchor = getMarkerIcon(locationType)?.let { getAnchor(it.height) }
        return if(pinStateProvider.getZoomState() < PinZoomState.ZOOM_STATE_2.value) markerAnchor ?: MARKER_DEFAULT_ANCHOR else 2 - (markerAnchor ?: MARKER_DEFAULT_ANCHOR)
    }

    /**
     * Lowercasing does not change the numeric type strings passed here.
     */
    private fun getIconName(key: String, zoomState: Int) = "image_${key.lowercase()}_$zoomState"

    private fun computeIcon(pinViewHolder: PinViewHolder, zoomState: Int): Bitmap? {
        // Setting visibility before capture makes the bitmap show that zoom state's parts. The
        // result is null when rootView is null.
        showMarker(pinViewHolder, zoomState)
        return pinViewHolder.rootView?.run { getBitmapFromMarkerLayout(this) }
    }

    private fun getIndex(isSavedLocation: Boolean): Float = if (isSavedLocation) Z_INDEX_MARKER_SAVED_LABEL else Z_INDEX_MARKER_LOCKED

    /**
     * Anchor sits 5dp above the bottom edge of the marker's bitmap for the zoom state. Example:
     * height 100px at density 2 gives (100 - 10) / 100 = 0.9. A height of 0 gives a non-finite value.
     */
    private fun getAnchor(height: Int) = (height - convertDpToPixel(context, 5f)) / height

    private fun convertDpToPixel(context: Context, dp: Float) = dp * context.resources.displayMetrics.density

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size, then lays it out at the
     * origin. The drawing cache is copied before caching is disabled, which releases the cached
     * bitmap.
     */
    private fun getBitmapFromMarkerLayout(marker: View): Bitmap{
        marker.isDrawingCacheEnabled = true
        marker.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        marker.layout(0, 0, marker.measuredWidth, marker.measuredHeight)
        marker.buildDrawingCache(true)
        val b = Bitmap.createBitmap(marker.drawingCache)
        marker.isDrawingCacheEnabled = false
        return b
    }

    private fun showMarker(pinViewHolder: PinViewHolder, zoomState: Int) {
        // visibility of the view elements depends on the zoom state
        if(zoomState >= PinZoomState.ZOOM_STATE_0.value) {
            pinViewHolder.mIvCenteredPin.visibility = View.VISIBLE
            pinViewHolder.mLlMarker.visibility = View.VISIBLE
        }
        // Later checks override earlier ones: a state that meets all three ends with the centred
        // pin GONE and the marker INVISIBLE. The logo is never touched here.
        if(zoomState >= PinZoomState.ZOOM_STATE_2.value) {
            pinViewHolder.mIvCenteredPin.visibility = View.GONE
        }
        if(zoomState >= PinZoomState.ZOOM_STATE_3.value) {
            pinViewHolder.mLlMarker.visibility = View.INVISIBLE
        }
    }
}
