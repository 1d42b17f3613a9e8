/*
 * Draws the grid as one map polyline per grid line and reuses those polylines across calls. draw
 * takes the box's lines from the middle box provider and splits them into a horizontal pass and a
 * vertical pass. Each pass updates existing polylines in place and creates new ones only when
 * there are more lines than before. update recolors the kept polylines for the current map type,
 * and reset empties their points while keeping them for the next draw.
 */
package com.elnevia.mapgridoverlay.drawers;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.elnevia.mapgridoverlay.ObjectCreatorUtils;
import com.elnevia.mapgridoverlay.data.Box;
import com.elnevia.mapgridoverlay.data.GridLine;
import com.elnevia.mapgridoverlay.data.LayerIndex;
import com.elnevia.mapgridoverlay.data.MapSnapshot;
import com.elnevia.mapgridoverlay.data.Polyline;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.providers.MapObjectCreatorDelegate;
import com.elnevia.mapgridoverlay.providers.MiddleBoxProvider;

import java.util.ArrayList;
import java.util.List;

class GridDrawerImpl implements Drawer {
    /**
     * Horizontal-line polylines, indexed by position in the provider's list; the list only grows,
     * so map objects once created are kept for reuse.
     */
    private List<Polyline> mLatLines = new ArrayList<>();
    /**
     * Vertical-line polylines; entry 0 belongs to the grid line at lngFirstIndex.
     */
    private List<Polyline> mLngLines = new ArrayList<>();

    @NonNull
    private final MiddleBoxProvider middleBoxProvider;

    private final MapObjectCreatorDelegate mapObjectCreator;

    private final ObjectCreatorUtils objectCreatorUtils;


    public GridDrawerImpl(MapObjectCreatorDelegate mapObjectCreator, @NonNull MiddleBoxProvider middleBoxProvider,
                          @NonNull ObjectCreatorUtils objectCreatorUtils) {
        this.mapObjectCreator = mapObjectCreator;
        this.middleBoxProvider = middleBoxProvider;
        this.objectCreatorUtils = objectCreatorUtils;
    }

    @Override
    public void draw(@NonNull Box box, @NonNull MapSnapshot mapSnapshot) {
        // Synchronized block to not execute several tasks at same time
        synchronized (this) {
            // Stays at the line count when no vertical line is found, so the second pass then draws nothing
            int lngFirstIndex = 0;
            // End point of the polyline drawn last; it carries into the vertical pass and steers
            // both the split and the point order.
            Position lastDrawnCoordinate = null;
            List<GridLine> lines = middleBoxProvider.getLinesFor(box);
            lngFirstIndex = lines.size();

            // Start draw horizontal lines
            for (int index = 0; index < lines.size(); index++) {
                List<Position> abPairs = new ArrayList<>();
                Polyline line;

                // Create new objects, if we have not enough or update already created
                if (index < mLatLines.size()) {
                    line = mLatLines.get(index);
                    abPairs = line.getPoints();
                    abPairs.clear();
                } else {
                    // A new polyline gets the grid layer index and current colors before the map
                    // creates it, and the returned id is stored even when null.
                    line = objectCreatorUtils.createPolyline(null, LayerIndex.GRID.getIndex());
                    setColorFor(line, mapSnapshot);
                    line.setId(mapObjectCreator.createPolyline(line));
                    mLatLines.add(line);
                }

                GridLine gl = lines.get(index);
                Position point = new Position(gl.startPos.getLatitude(), gl.startPos.getLongitude());
                Position nextPoint = new Position(gl.endPos.getLatitude(), gl.endPos.getLongitude());

                // Horizontal lines must arrive in rising latitude, so a start latitude below the
                // last drawn point marks the first vertical line and ends this pass.
                if (lastDrawnCoordinate != null && point.getLatitude() < lastDrawnCoordinate.getLatitude()) {
                    lngFirstIndex = index;
                    break;
                }

                // Determine order of points in polyline to avoid artifact edges.
                if (lastDrawnCoordinate != null && gl.endPos.getLongitude() == lastDrawnCoordinate.getLongitude()) {
                    // Reversing lets each line start where the previous one ended. Example: a line
                    // from longitude 10 to 20 is drawn 10 to 20; the next, also 10 to 20, ends at
                    // 20 like the last point, so it is drawn 20 to 10; the third goes 10 to 20
                    // again.
                    abPairs.add(nextPoint);
                    abPairs.add(point);
                    lastDrawnCoordinate = point;
                } else {
                    abPairs.add(point);
                    abPairs.add(nextPoint);
                    lastDrawnCoordinate = nextPoint;
                }

                // Lines without a map id are skipped, so neither the local copy nor the map gets
                // their points.
                if (line.getId() != null) {
                    line.setPoints(abPairs);
                    mapObjectCreator.updatePolylinePoints(line.getId(), abPairs);
                }
            }

            // Start draw vertical lines
            for (int lngIndex = lngFirstIndex; lngIndex < lines.size(); lngIndex++) {
                List<Position> abPairs = new ArrayList<>();

                GridLine gl = lines.get(lngIndex);
                Position point = new Position(gl.startPos.getLatitude(), gl.startPos.getLongitude());
                Position nextPoint = new Position(gl.endPos.getLatitude(), gl.endPos.getLongitude());

                Polyline line;
                if (lngIndex - lngFirstIndex < mLngLines.size()) { // update
                    line = mLngLines.get(lngIndex - lngFirstIndex);
                    abPairs = line.getPoints();
                    abPairs.clear();
                } else { // Create
                    line = objectCreatorUtils.createPolyline(null, LayerIndex.GRID.getIndex());
                    setColorFor(line, mapSnapshot);
                    line.setId(mapObjectCreator.createPolyline(line));
                    mLngLines.add(line);
                }

                // Same zigzag as the horizontal pass, now matched on latitude; the first vertical
                // line compares against the last horizontal end point.
                if (lastDrawnCoordinate != null && gl.endPos.getLatitude() == lastDrawnCoordinate.getLatitude()) {
                    abPairs.add(nextPoint);
                    abPairs.add(point);
                    lastDrawnCoordinate = point;
                } else {
                    abPairs.add(point);
                    abPairs.add(nextPoint);
                    lastDrawnCoordinate = nextPoint;
                }

                if (line.getId() != null) {
                    line.setPoints(abPairs);
                    mapObjectCreator.updatePolylinePoints(line.getId(), abPairs);
                }
            }
        }
    }

    @Override
    public void update(@NonNull MapSnapshot mapSnapshot) {
        updateLines(mapSnapshot, mLatLines);
        updateLines(mapSnapshot, mLngLines);
    }

    private void updateLines(@NonNull MapSnapshot mapSnapshot, List<Polyline> lines) {
        for (int i = 0; i < lines.size(); i++)
            updateLine(mapSnapshot, lines.get(i));
    }

    private void updateLine(@NonNull MapSnapshot mapSnapshot, Polyline line) {
        if (line.getId() != null) {
            setColorFor(line, mapSnapshot);
            mapObjectCreator.updatePolylineColor(line.getId(), line.getColor(), line.getAlpha());
        }
    }

    /**
     * Light gray, 200 in each channel; alpha is 0.6 when isMapNormal reports a normal map and 0.2
     * for any other map type.
     */
    private void setColorFor(Polyline line, MapSnapshot mapSnapshot) {
        line.setColor(Color.rgb(200, 200, 200));
        if (mapSnapshot.isMapNormal()) {
            line.setAlpha(0.6f);
        } else {
            line.setAlpha(0.2f);
        }
    }

    @Override
    public void reset(@NonNull MapSnapshot mapSnapshot) {
        // Keeps every polyline object, so the next draw refills it instead of creating new map
        // objects.
        resetPointsOnLines(mLngLines);
        resetPointsOnLines(mLatLines);
    }

    private void resetPointsOnLines(List<Polyline> lines) {
        for (int i = 0; i < lines.size(); i++)
            resetPoints(lines.get(i));
    }

    private void resetPoints(Polyline line) {
        if (line.getId() != null) {
            line.setPoints(new ArrayList<>());
            mapObjectCreator.updatePolylinePoints(line.getId(), new ArrayList<>());
        }
    }
}
