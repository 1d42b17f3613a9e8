/*
 * Draws the grid with just two map polylines, one holding every horizontal line and one every
 * vertical line, each joined into a zigzag path. draw classifies the provider's lines by which
 * coordinate stays constant, creates each polyline lazily on the first call, and then replaces its
 * whole point list. update recolors both polylines, and reset empties them. A polyline takes part
 * only after the map object creator has returned an id for it.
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

/* Determine grid drawing algorithm for API21+*/
class GridDrawerImplApi21 implements Drawer {

    /**
     * Single polyline for all horizontal lines; null until the first draw.
     */
    private Polyline mLatLines;
    private Polyline mLngLines;

    @NonNull
    private final MiddleBoxProvider middleBoxProvider;

    private final MapObjectCreatorDelegate mapObjectCreator;

    private final ObjectCreatorUtils objectCreatorUtils;

    public GridDrawerImplApi21(@NonNull MapObjectCreatorDelegate mapObjectCreator, @NonNull MiddleBoxProvider middleBoxProvider,
                               @NonNull ObjectCreatorUtils objectCreatorUtils) {
        this.mapObjectCreator = mapObjectCreator;
        this.middleBoxProvider = middleBoxProvider;
        this.objectCreatorUtils = objectCreatorUtils;
    }

    @Override
    public void draw(@NonNull Box box, @NonNull MapSnapshot mapSnapshot) {
        // Synchronized block to not execute several tasks at same time
        synchronized (this) {
            // Flips after each horizontal line, so every second one is added end first.
            boolean latOdd = false;
            boolean lngOdd = false;
            List<GridLine> lines = middleBoxProvider.getLinesFor(box);
            List<Position> latLines = new ArrayList<>();
            List<Position> lngLines = new ArrayList<>();

            // A line whose start and end match in both latitude and longitude goes into both
            // lists.
            for (GridLine gl : lines) {
                if (gl.startPos.getLatitude() == gl.endPos.getLatitude()) {
                    // Alternating direction joins the lines into one path whose linking segments
                    // run along the box edge. Example: line one goes west to east and line two is
                    // added east to west, so the link from line one's end to line two's start
                    // follows the east edge instead of crossing the box.
                    if (latOdd) {
                        latLines.add(gl.endPos);
                        latLines.add(gl.startPos);
                    } else {
                        latLines.add(gl.startPos);
                        latLines.add(gl.endPos);
                    }
                    latOdd = !latOdd;
                }

                // Vertical lines alternate through lngOdd, independent of latOdd.
                if (gl.startPos.getLongitude() == gl.endPos.getLongitude()) {
                    if (lngOdd) {
                        lngLines.add(gl.endPos);
                        lngLines.add(gl.startPos);
                    } else {
                        lngLines.add(gl.startPos);
                        lngLines.add(gl.endPos);
                    }
                    lngOdd = !lngOdd;
                }
            }

            // Created once with the current colors and reused afterwards; the id the map returns
            // is stored as is, even when null.
            if (mLatLines == null) {
                mLatLines = objectCreatorUtils.createPolyline(null, LayerIndex.GRID.getIndex());
                setColorFor(mLatLines, mapSnapshot);
                String id = mapObjectCreator.createPolyline(mLatLines);
                mLatLines.setId(id);
            }
            if (mLatLines.getId() != null) {
                // Replacing the whole list removes lines that have left the box without a separate
                // reset.
                mLatLines.setPoints(latLines);
                mapObjectCreator.updatePolylinePoints(mLatLines.getId(), latLines);
            }


            // Start drawing lng lines
            if (mLngLines == null) {
                mLngLines = objectCreatorUtils.createPolyline(null, LayerIndex.GRID.getIndex());
                setColorFor(mLngLines, mapSnapshot);
                String id = mapObjectCreator.createPolyline(mLngLines);
                mLngLines.setId(id);
            }

            if (mLngLines.getId() != null) {
                mLngLines.setPoints(lngLines);
                mapObjectCreator.updatePolylinePoints(mLngLines.getId(), lngLines);
            }
        }
    }

    @Override
    public void update(@NonNull MapSnapshot mapSnapshot) {
        // Skipped until draw has created the polyline and it holds an id.
        if (mLatLines != null && mLatLines.getId() != null) {
            setColorFor(mLatLines, mapSnapshot);
            mapObjectCreator.updatePolylineColor(mLatLines.getId(), mLatLines.getColor(), mLatLines.getAlpha());
        }
        if (mLngLines != null && mLngLines.getId() != null) {
            setColorFor(mLngLines, mapSnapshot);
            mapObjectCreator.updatePolylineColor(mLngLines.getId(), mLngLines.getColor(), mLngLines.getAlpha());
        }
    }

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
        // Only non-empty polylines are cleared, which saves a map update when nothing is shown;
        // the objects are kept for the next draw.
        if (mLngLines != null && mLngLines.getPoints().size() > 0 && mLngLines.getId() != null) {
            mLngLines.setPoints(new ArrayList<>());
            mapObjectCreator.updatePolylinePoints(mLngLines.getId(), new ArrayList<>());
        }
        if (mLatLines != null && mLatLines.getPoints().size() > 0 && mLatLines.getId() != null) {
            mLatLines.setPoints(new ArrayList<>());
            mapObjectCreator.updatePolylinePoints(mLatLines.getId(), new ArrayList<>());
        }
    }
}
