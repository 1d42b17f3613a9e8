/*
 * Coordinates four drawers, grid, bulls-eye, middle and middle square, around a current position.
 * Each draw call captures the map and visible-region snapshots on the caller's thread, numbers the
 * request, and hands it to a new thread. Under the object's lock, that thread drops the request if
 * a newer one has already drawn. drawLines then picks the layers by zoom breakpoint: the grid
 * follows the box visible around the current position, and the middle layers follow the middle box
 * around the locked position, if one is set. The constructor starts one more thread that clears
 * the middle drawer and applies colors before any draw.
 */
package com.elnevia.mapgridoverlay.drawers;

import android.support.annotation.NonNull;

import com.elnevia.mapgridoverlay.data.Box;
import com.elnevia.mapgridoverlay.data.GridConfiguration;
import com.elnevia.mapgridoverlay.data.GridLine;
import com.elnevia.mapgridoverlay.data.MapSnapshot;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.data.VisibleRegionSnapshot;
import com.elnevia.mapgridoverlay.providers.GridAnalyticsCallback;
import com.elnevia.mapgridoverlay.providers.GridLinesProvider;
import com.elnevia.mapgridoverlay.providers.LockedPositionProvider;
import com.elnevia.mapgridoverlay.providers.SnapshotProvider;
import com.elnevia.mapgridoverlay.wrappers.MiddleBoxProviderImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Main class for draw
 */
public class MapDrawer {

    @NonNull
    private final SnapshotProvider snapshotProvider;

    @NonNull
    private final Drawer gridDrawer;

    @NonNull
    private final Drawer bullsEyeDrawer;

    @NonNull
    private final Drawer middleSquareDrawer;

    @NonNull
    private final MiddleBoxProviderImpl middleBoxProvider;

    @NonNull
    private final LockedPositionProvider lockedPositionProvider;

    @NonNull
    private final GridConfiguration centerConfiguration;

    @NonNull
    private final Drawer middleDrawer;

    /**
     * Optional; when null, grid-drawn events are not reported.
     */
    private GridAnalyticsCallback callback;

    /**
     * Extra positions that each get a middle marker; being copy-on-write, the list lets a drawing
     * thread iterate a stable snapshot while setSpecialPlaces changes it.
     */
    private List<Position> specialPlaces = new CopyOnWriteArrayList<>();

    /**
     * True while the zoom stays at or above zoomBreakpoint1, so the callback fires once each time
     * the grid appears.
     */
    private boolean isGridDrawn = false;

    /**
     * Incremented on the caller's thread before the worker starts, so numbers follow call order.
     */
    private final AtomicLong drawSequence = new AtomicLong();

    private long lastDrawnSequence = 0;

    public MapDrawer(@NonNull GridLinesProvider gridLinesProvider,
                     @NonNull LockedPositionProvider lockedPositionProvider,
                     @NonNull GridConfiguration centerConfiguration,
                     @NonNull Drawer bullsEyeDrawer,
                     @NonNull Drawer gridDrawer,
                     @NonNull Drawer middleDrawer,
                     @NonNull Drawer middleSquareDrawer,
                     @NonNull SnapshotProvider snapshotProvider) {

        this.gridDrawer = gridDrawer;
        this.bullsEyeDrawer = bullsEyeDrawer;
        this.centerConfiguration = centerConfiguration;
        this.lockedPositionProvider = lockedPositionProvider;
        this.middleDrawer = middleDrawer;
        this.middleSquareDrawer = middleSquareDrawer;
        this.snapshotProvider = snapshotProvider;

        middleBoxProvider = new MiddleBoxProviderImpl(gridLinesProvider);
        // Runs last, since the thread it starts calls update on every drawer field.
        setupPolylines();
    }

    private void setupPolylines() {
        final MapSnapshot mapSnapshot = snapshotProvider.getMapSnapshot();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MapDrawer.this) {
                    // Clears middle markers and applies the current map type's colors; it waits
                    // for the same lock as the draw threads.
                    middleDrawer.reset(mapSnapshot);
                    update(mapSnapshot);
                }
            }
        }).start();
    }

    public void update(final MapSnapshot snapshot) {
        gridDrawer.update(snapshot);
        bullsEyeDrawer.update(snapshot);
        middleDrawer.update(snapshot);
        middleSquareDrawer.update(snapshot);
    }

    public void draw(@NonNull final Position current) {
        // Captured now, so the worker draws the state at call time even if it runs later.
        final MapSnapshot mapSnapshot = snapshotProvider.getMapSnapshot();
        final VisibleRegionSnapshot visibleRegionSnapshot = snapshotProvider.getRegionSnapshot();
        final long sequence = drawSequence.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MapDrawer.this) {
                    // Workers may take the lock out of order, so a request older than the last
                    // drawn one is dropped. Example: calls 1, 2 and 3 start three threads; if
                    // thread 3 locks first, threads 1 and 2 return without drawing.
                    if (sequence < lastDrawnSequence) {
                        return;
                    }
                    lastDrawnSequence = sequence;
                    drawLines(current, mapSnapshot, visibleRegionSnapshot);
                }
            }
        }).start();
    }

    /**
     * Clears all four drawers on the drawing thread, so a later draw cannot be cleared by it.
     */
    private void reset(final MapSnapshot mapSnapshot) {
        gridDrawer.reset(mapSnapshot);
        middleDrawer.reset(mapSnapshot);
        bullsEyeDrawer.reset(mapSnapshot);
        middleSquareDrawer.reset(mapSnapshot);
    }

    private void drawLines(Position current, MapSnapshot mapSnapshot, VisibleRegionSnapshot visibleRegionSnapshot) {
        // Synchronized block to not execute several tasks at same time

        synchronized (this) {
            // Example with breakpoints 10, 14 and 16: zoom 9 clears everything, zoom 12 draws only
            // the grid, zoom 15 adds the middle layers, and zoom 16 adds the bulls-eye.
            if (mapSnapshot.getZoomLevel() < centerConfiguration.zoomLevels.zoomBreakpoint1) {
                reset(mapSnapshot);
                isGridDrawn = false;
                return;
            }
            // The callback fires when drawing starts again, even if current then turns out null.
            if (!isGridDrawn) {
                isGridDrawn = true;
                if (callback != null) {
                    callback.onGridDrawn();
                }
            }

            Position lockedPos = null;
            if (lockedPositionProvider.getLockedPosition() != null) {
                lockedPos = lockedPositionProvider.getLockedPosition();
            }

            if (current == null) {
                return;
            }

            // When no box is found, the pass ends and nothing is drawn or cleared.
            Box visibleBox = middleBoxProvider.getVisibleBox(current, visibleRegionSnapshot);
            if (visibleBox == null) {
                return;
            }

            gridDrawer.draw(visibleBox, mapSnapshot);

            // A locked position replaces current only for the middle box; the grid has already
            // followed current.
            current = lockedPos == null ? current : lockedPos;
            List<GridLine> linesFor = middleBoxProvider.getLinesFor(visibleBox);
            Box middleBoxVisible = middleBoxProvider.getMiddleBox(current, linesFor);

            if (middleBoxVisible == null) {
                return;
            }

            if (isBullsEyeVisible(mapSnapshot)) {
                bullsEyeDrawer.draw(middleBoxVisible, mapSnapshot);
            } else {
                bullsEyeDrawer.reset(mapSnapshot);
            }

            // Cleared on every pass, so main and special-place markers are redrawn fresh, and they
            // disappear when the zoom is below zoomBreakpoint2.
            middleDrawer.reset(mapSnapshot);
            if (isMiddleVisible(mapSnapshot)) {
                middleSquareDrawer.draw(middleBoxVisible, mapSnapshot);
                middleDrawer.draw(middleBoxVisible, mapSnapshot);

                if (specialPlaces != null) {
                    for (Position specialPlace : specialPlaces) {
                        // A null entry ends the whole pass, so later special places are skipped.
                        if (specialPlace == null) {
                            return;
                        }
                        // Each special place uses its own visible box and lines; a place with no
                        // box or middle box is skipped.
                        Box box = middleBoxProvider.getVisibleBox(specialPlace, visibleRegionSnapshot);
                        if (box == null) {
                            continue;
                        }
                        linesFor = middleBoxProvider.getLinesFor(box);
                        middleBoxVisible = middleBoxProvider.getMiddleBox(specialPlace, linesFor);
                        if (middleBoxVisible == null) {
                            continue;
                        }
                        middleDrawer.draw(middleBoxVisible, mapSnapshot);
                    }
                }
            } else {
                middleSquareDrawer.reset(mapSnapshot);
            }
        }
    }

    private boolean isBullsEyeVisible(MapSnapshot mapSnapshot) {
        return mapSnapshot.getZoomLevel() >= centerConfiguration.zoomLevels.zoomBreakpoint3;
    }

    private boolean isMiddleVisible(MapSnapshot mapSnapshot) {
        return mapSnapshot.getZoomLevel() >= centerConfiguration.zoomLevels.zoomBreakpoint2;
    }

    public MapDrawer setCallback(GridAnalyticsCallback callback) {
        this.callback = callback;
        return this;
    }

    public void setSpecialPlaces(List<Position> specialPlaces) {
        // The field keeps the same copy-on-write list; only its contents are replaced.
        this.specialPlaces.clear();
        this.specialPlaces.addAll(specialPlaces);
    }
}
