/*
 * Draws one polygon outlining the middle grid box; it is created through the delegate when the
 * drawer is constructed and after that is only reshaped or recoloured. draw() sets its points to
 * the box ring once zoom reaches zoomBreakpoint2, and otherwise falls back to reset(), which
 * collapses it to one point at (0, 0) instead of removing it. update() recolours stroke and fill
 * to black on a normal map and white on any other map type. Delegate calls are skipped while the
 * polygon has no id.
 */
package com.elnevia.mapgridoverlay.drawers;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.elnevia.mapgridoverlay.ObjectCreatorUtils;
import com.elnevia.mapgridoverlay.data.Box;
import com.elnevia.mapgridoverlay.data.GridConfiguration;
import com.elnevia.mapgridoverlay.data.LayerIndex;
import com.elnevia.mapgridoverlay.data.MapSnapshot;
import com.elnevia.mapgridoverlay.data.Polygon;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.providers.MapObjectCreatorDelegate;

import java.util.ArrayList;
import java.util.List;

public class MiddleSquareDrawerImpl implements Drawer {

    private final MapObjectCreatorDelegate mapObjectCreator;
    private final ObjectCreatorUtils objectCreatorUtil;
    @NonNull
    private final GridConfiguration centerConfiguration;

    /**
     * Created in the constructor and never replaced; its id stays null if the delegate returned
     * none.
     */
    private Polygon mMiddleLines;

    public MiddleSquareDrawerImpl(@NonNull MapObjectCreatorDelegate mapObjectCreator,
                                  @NonNull ObjectCreatorUtils objectCreatorUtil,
                                  @NonNull GridConfiguration centerConfiguration) {
        this.mapObjectCreator = mapObjectCreator;
        this.objectCreatorUtil = objectCreatorUtil;
        this.centerConfiguration = centerConfiguration;
        // The delegate must already be able to create map objects when this constructor runs.
        setupPolyline();
    }

    @Override
    public void draw(@NonNull Box box, @NonNull MapSnapshot snapshot) {
        drawMiddle(box, snapshot);
    }

    @Override
    public void update(@NonNull MapSnapshot snapshot) {
        // 0x00 gives black and 0xFF white through Color.rgb; the stroke is sent with 1f and the
        // fill with 0.1f.
        int color = snapshot.isMapNormal() ? 0x00 : 0xFF;
        if (mMiddleLines.getId() != null) {
            mMiddleLines.setStrokeColor(Color.rgb(color, color, color));
            mapObjectCreator.updatePolygonStrokeColor(mMiddleLines.getId(), Color.rgb(color, color, color), 1f);
            mapObjectCreator.updatePolygonFillColor(mMiddleLines.getId(), Color.rgb(color, color, color), 0.1f);
        }
    }

    @Override
    public void reset(@NonNull MapSnapshot snapshot) {
        List<Position> positionList = new ArrayList<>();
        // A one-point list at (0, 0) hides the outline while keeping the polygon and its id for
        // later draws.
        positionList.add(new Position(0, 0));
        if (mMiddleLines.getId() != null) {
            mMiddleLines.setPoints(positionList);
            mapObjectCreator.updatePolygonPoints(mMiddleLines.getId(), positionList);
        }
    }

    private void setupPolyline() {
        mMiddleLines = objectCreatorUtil.createPolygon(true, LayerIndex.MIDDLE_SQUARE.getIndex());
        String id = mapObjectCreator.createPolygon(mMiddleLines);
        mMiddleLines.setId(id);
    }

    private void drawMiddle(Box box, MapSnapshot snapshot) {
        List<Position> positionList = new ArrayList<>();

        if (isMiddleVisible(snapshot)) {
            // The five points form a closed ring with box.ne read as an extent: sw (10, 20) and ne
            // (2, 3) give (10, 20), (8, 20), (8, 23), (10, 23) and back to (10, 20).
            positionList.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude() * 0)));
            positionList.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude() * 0)));
            positionList.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude() * 1)));
            positionList.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude() * 1)));
            positionList.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude() * 0)));

            if (mMiddleLines.getId() != null) {
                mapObjectCreator.updatePolygonPoints(mMiddleLines.getId(), positionList);
                // The fill follows the map type, matching the colour applied by update().
                int color = snapshot.isMapNormal() ? 0x00 : 0xFF;
                mapObjectCreator.updatePolygonFillColor(mMiddleLines.getId(), Color.rgb(color, color, color), 0.1f);
            }
        } else {
            reset(snapshot);
        }
    }

    private boolean isMiddleVisible(MapSnapshot snapshot) {
        // Inclusive lower zoom bound; below it draw() clears the outline.
        return snapshot.getZoomLevel() >= centerConfiguration.zoomLevels.zoomBreakpoint2;
    }

}
