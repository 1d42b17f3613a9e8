/*
 * Keeps ground overlays that show a label image over the middle grid box, and pools hidden ones so
 * they are reused rather than recreated. draw() takes an overlay from reusableOverlays or creates
 * one through the delegate, then updateOverlay() sizes it to the box, picks its image and records
 * it in visibleOverlays. reset() hides the tracked overlays and moves them back to the pool, so
 * callers reset before drawing again or visibleOverlays keeps growing. update() only refreshes the
 * image of the first visible overlay for the new snapshot.
 */
package com.elnevia.mapgridoverlay.drawers;

import android.support.annotation.NonNull;

import com.elnevia.mapgridoverlay.ObjectCreatorUtils;
import com.elnevia.mapgridoverlay.data.Box;
import com.elnevia.mapgridoverlay.data.GridConfiguration;
import com.elnevia.mapgridoverlay.data.MapSnapshot;
import com.elnevia.mapgridoverlay.data.Overlay;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.data.PositionBounds;
import com.elnevia.mapgridoverlay.providers.LabelProvider;
import com.elnevia.mapgridoverlay.providers.MapObjectCreatorDelegate;

import java.util.ArrayList;
import java.util.List;

public class MiddleDrawerImpl implements Drawer {

    @NonNull
    private final MapObjectCreatorDelegate mapObjectCreator;
    @NonNull
    private final GridConfiguration centerConfiguration;
    private final LabelProvider labelProvider;
    private final ObjectCreatorUtils objectCreatorUtil;

    /**
     * Overlays drawn since the last reset; reset() moves those that have an id into
     * reusableOverlays.
     */
    private final List<Overlay> visibleOverlays;
    private final List<Overlay> reusableOverlays;

    public MiddleDrawerImpl(@NonNull MapObjectCreatorDelegate mapObjectCreator,
                            @NonNull GridConfiguration centerConfiguration,
                            @NonNull LabelProvider labelProvider,
                            @NonNull ObjectCreatorUtils objectCreatorUtil) {
        this.visibleOverlays = new ArrayList<>();
        this.reusableOverlays = new ArrayList<>();
        this.mapObjectCreator = mapObjectCreator;
        this.centerConfiguration = centerConfiguration;
        this.labelProvider = labelProvider;
        this.objectCreatorUtil = objectCreatorUtil;
    }

    @Override
    public void reset(@NonNull MapSnapshot snapshot) {
        // Overlays without an id are not pooled, and the clear below drops them from tracking
        // entirely.
        for (Overlay overlay : visibleOverlays) {
            if (overlay.getId() != null) {
                overlay.setVisible(false);
                reusableOverlays.add(overlay);
                mapObjectCreator.updateOverlayVisibility(overlay.getId(), overlay, false);
            }
        }
        visibleOverlays.clear();
    }

    @Override
    public void update(@NonNull MapSnapshot snapshot) {
        List<Overlay> visibleOverlaysCopy = new ArrayList<>(visibleOverlays);
        if (visibleOverlaysCopy.size() > 0) {
            // Only the first visible overlay gets a new image, and the label provider is passed a
            // null box here, unlike in updateOverlay().
            Overlay overlay = visibleOverlaysCopy.get(0);
            if (overlay.getId() != null) {
                int image = labelProvider.getResourceFor(null, snapshot);
                overlay.setImage(image);
                mapObjectCreator.updateOverlayImage(overlay.getId(), image);
            }
        }
    }

    @Override
    public void draw(@NonNull Box box, @NonNull MapSnapshot snapshot) {
        // A pooled overlay is used first; removing index 0 keeps the pool from handing out the
        // same overlay twice.
        if (reusableOverlays.size() > 0) {
            Overlay overlay = reusableOverlays.get(0);
            reusableOverlays.remove(0);
            updateOverlay(box, snapshot, overlay);
        } else {
            // A new overlay is built from centerIcon.focus and zoomLevels.overlayLevel, and only
            // gets an id once the delegate has created it on the map.
            Overlay overlay = objectCreatorUtil.createOverlay(centerConfiguration.centerIcon.focus, centerConfiguration.zoomLevels.overlayLevel);
            String overlayId = mapObjectCreator.createGroundOverlay(overlay);
            overlay.setId(overlayId);
            updateOverlay(box, snapshot, overlay);
        }
    }

    private void updateOverlay(Box box, MapSnapshot snapshot, Overlay overlay) {
        // An overlay whose creation returned a null id stops here and is kept in neither list.
        if (overlay.getId() == null) return;

        int image = labelProvider.getResourceFor(box, snapshot);
        overlay.setImage(image);
        // Reads box.ne as an extent, not a corner: the bounds run from (sw.lat - ne.lat, sw.lng)
        // to (sw.lat, sw.lng + ne.lng), so sw (10, 20) with ne (2, 3) gives (8, 20) to (10, 23),
        // the same rectangle MiddleSquareDrawerImpl outlines.
        PositionBounds bounds = new PositionBounds(new Position((box.sw.getLatitude() - box.ne.getLatitude()), box.sw.getLongitude()), (new Position(box.sw.getLatitude(), box.sw.getLongitude() + box.ne.getLongitude())));
        overlay.setPositionFromBounds(bounds);

        // The overlay is tracked even when zoom hides it, so the next reset() returns it to the
        // pool.
        overlay.setVisible(isOverlayVisible(snapshot));
        visibleOverlays.add(overlay);
        mapObjectCreator.updateOverlayVisibility(overlay.getId(), overlay, isOverlayVisible(snapshot));
        mapObjectCreator.updateOverlayPosition(overlay.getId(), bounds);
        mapObjectCreator.updateOverlayImage(overlay.getId(), image);
    }

    private boolean isOverlayVisible(MapSnapshot snapshot) {
        // The label shows only from zoomBreakpoint3 upward, inclusive.
        return snapshot.getZoomLevel() >= centerConfiguration.zoomLevels.zoomBreakpoint3;
    }
}
