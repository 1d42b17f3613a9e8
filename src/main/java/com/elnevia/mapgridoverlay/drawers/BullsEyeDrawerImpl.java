/*
 * Draws a bullseye overlay of map polylines around one grid cell: a centre square, two crossing
 * rectangles, two stepped outlines and sixteen short segments that carry the centre square's edges
 * outward, plus an optional filled polygon under the outermost outline. The constructor creates
 * every map object once through the delegate and keeps the returned ids. After that, draw only
 * moves points and shows the polygon, update only recolours, and reset empties points and hides
 * the polygon. Every coordinate is box.sw plus or minus whole multiples of box.ne's latitude and
 * longitude, so box.ne serves as the size of one cell step rather than as a corner.
 */
package com.elnevia.mapgridoverlay.drawers;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.elnevia.mapgridoverlay.ObjectCreatorUtils;
import com.elnevia.mapgridoverlay.data.Box;
import com.elnevia.mapgridoverlay.data.LayerIndex;
import com.elnevia.mapgridoverlay.data.MapSnapshot;
import com.elnevia.mapgridoverlay.data.PatternInfo;
import com.elnevia.mapgridoverlay.data.PatternInfoType;
import com.elnevia.mapgridoverlay.data.Polygon;
import com.elnevia.mapgridoverlay.data.Polyline;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.providers.MapObjectCreatorDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of the Bullseye drawer as {@link Drawer}
 */
public class BullsEyeDrawerImpl implements Drawer {

    //current levels
    private Polyline mLevel0Lines;
    /**
     * Like the other level fields, assigned only in setupPolyline; draw, update and reset
     * dereference it without a null check, so they rely on the constructor having run
     * setupPolyline.
     */
    private Polyline mLevel1Lines;
    private Polyline mLevel2Lines;
    private Polyline mLevel3Lines;
    private Polyline mLevel4Lines;
    /**
     * Created only when drawFilledPolygon is true and left null otherwise, which is why each use
     * tests drawFilledPolygon first and relies on && short-circuiting before touching this field.
     */
    private Polygon mLevel4Polygon;

    //fill lines; the first half is drawn fainter than the second half
    private final Polyline[] mLevelFillLines = new Polyline[16];

    //styling patterns for polylines
    private static final PatternInfo DASH = new PatternInfo(6.0f, PatternInfoType.DASH);
    private static final PatternInfo GAP = new PatternInfo(3.0f, PatternInfoType.GAP);
    /**
     * A 6-unit dash followed by a 3-unit gap; this one static list is passed to every polyline
     * that setupPolyline creates, including all sixteen fill lines.
     */
    private static final List<PatternInfo> PATTERN_POLYLINE_DOTTED = Arrays.asList(DASH, GAP);

    /**
     * All map-side objects are reached through this delegate by the string ids it returned at
     * creation; the local Polyline and Polygon objects only mirror their points and colours.
     */
    @NonNull
    private final MapObjectCreatorDelegate mapObjectCreator;
    private final ObjectCreatorUtils objectCreatorUtil;
    /**
     * Fixed for the drawer's lifetime: it decides once, in setupPolyline, whether the polygon
     * exists, and every later polygon call is gated on it.
     */
    private final boolean drawFilledPolygon;

    public BullsEyeDrawerImpl(@NonNull final MapObjectCreatorDelegate mapObjectCreator,
                              final boolean drawFilledPolygon,
                              final ObjectCreatorUtils objectCreatorUtil) {
        this.mapObjectCreator = mapObjectCreator;
        this.drawFilledPolygon = drawFilledPolygon;
        this.objectCreatorUtil = objectCreatorUtil;
        // Must stay after the three assignments, because setupPolyline reads objectCreatorUtil,
        // mapObjectCreator and drawFilledPolygon.
        setupPolyline();
    }

    /**
     * With S, W the sw latitude and longitude and a, b the ne latitude and longitude, each level
     * gets a shifted box whose sw is moved by whole steps while its ne (the step size) stays the
     * same. For sw=(10,20) and ne=(1,2), level 4 is drawn from sw (14,18), level 3 from (13,18),
     * level 2 from (11,16) and level 1 from (12,18). Level 0 and the fill lines use the unshifted
     * box. The snapshot is not read here.
     */
    @Override
    public void draw(@NonNull Box box, @NonNull MapSnapshot snapshot) {
        // The fill segments are computed in the unshifted frame, so their offsets are measured
        // from the original sw, not from a shifted one.
        drawLastLevel(box);
        // Shifts sw by +4a and -b so that drawLevel4's relative offsets, latitude 0 down to -9 and
        // longitude -3 to +6, land on S+4a to S-5a and W-4b to W+5b: nine steps each way with the
        // centre cell in the middle.
        drawLevel4(new Box(new Position(box.sw.getLatitude() + box.ne.getLatitude() * 4,
                box.sw.getLongitude() - box.ne.getLongitude() * 1),
                new Position(box.ne.getLatitude(), box.ne.getLongitude())));

        // Shifts by +3a and -b, so level 3 spans S+3a to S-4a and W-3b to W+4b: seven steps each
        // way around the centre cell.
        drawLevel3(new Box(new Position(box.sw.getLatitude() + box.ne.getLatitude() * 3,
                box.sw.getLongitude() - box.ne.getLongitude() * 1),
                new Position(box.ne.getLatitude(), box.ne.getLongitude())));

        // Shifts by +a and -2b, so the wide rectangle spans three latitude steps (S+a to S-2a) and
        // five longitude steps (W-2b to W+3b).
        drawLevel2(new Box(new Position(box.sw.getLatitude() + box.ne.getLatitude() * 1,
                box.sw.getLongitude() - box.ne.getLongitude() * 2),
                new Position(box.ne.getLatitude(), box.ne.getLongitude())));

        // Shifts by +2a and -b, so the tall rectangle spans five latitude steps (S+2a to S-3a) and
        // three longitude steps (W-b to W+2b); together with level 2 it forms a cross centred on
        // the level 0 square.
        drawLevel1(new Box(new Position(box.sw.getLatitude() + box.ne.getLatitude() * 2,
                box.sw.getLongitude() - box.ne.getLongitude() * 1),
                new Position(box.ne.getLatitude(), box.ne.getLongitude())));
        // Level 0 is the single centre cell and needs no shift.
        drawLevel0(box);
    }

    /**
     * Traces one cell going a down in latitude and b across in longitude from sw; for sw=(10,20)
     * and ne=(1,2) the ring is (10,20), (9,20), (9,22), (10,22), (10,20).
     */
    private void drawLevel0(Box box) {
        ArrayList<Position> positions = new ArrayList<>();
        // A null id means the delegate produced no map object, so neither the local points nor the
        // map are touched; the same guard appears in every level method.
        if (mLevel0Lines.getId() != null) {
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            //closes the outline
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));

            // The local copy is kept so that resetPoints can later tell whether there is anything
            // to clear.
            mLevel0Lines.setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevel0Lines.getId(), positions);
        }
    }

    /**
     * Rectangle three steps wide in longitude and five steps tall in latitude, counted downward
     * from the shifted sw; draw places it so that the centre cell sits in its middle row and
     * column.
     */
    private void drawLevel1(Box box) {
        ArrayList<Position> positions = new ArrayList<>();
        if (mLevel1Lines.getId() != null) {
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 5), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 5), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            //closes the outline
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));

            mLevel1Lines.setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevel1Lines.getId(), positions);
        }
    }

    /**
     * Rectangle five steps wide in longitude and three steps tall in latitude, the transpose of
     * level 1; with the shift from draw it covers W-2b to W+3b and S+a to S-2a.
     */
    private void drawLevel2(Box box) {
        ArrayList<Position> positions = new ArrayList<>();
        if (mLevel2Lines.getId() != null) {
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            //closes the outline
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));

            mLevel2Lines.setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevel2Lines.getId(), positions);
        }
    }

    /**
     * Stepped outline of 20 corners plus a closing point, walking clockwise-in-offset order from
     * the shifted sw: out to +3 in longitude, stair-stepping to +5, down to -7 in latitude, then
     * back through -2 in longitude. In the original frame it spans S+3a to S-4a and W-3b to W+4b.
     */
    private void drawLevel3(Box box) {
        ArrayList<Position> positions = new ArrayList<>();
        if (mLevel3Lines.getId() != null) {
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 2), box.sw.getLongitude() + (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 2), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 5), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 5), box.sw.getLongitude() + (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 6), box.sw.getLongitude() + (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 6), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 7), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 7), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 6), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 6), box.sw.getLongitude() - (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 5), box.sw.getLongitude() - (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 5), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 2), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 2), box.sw.getLongitude() - (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() - (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            // Repeats the first position so the polyline closes; without it the last edge back to
            // the start would not be drawn.
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            mLevel3Lines.setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevel3Lines.getId(), positions);
        }
    }

    /**
     * Same stepped shape as level 3, grown by one step on each side: 28 corners plus a closing
     * point, spanning offsets 0 to -9 in latitude and -3 to +6 in longitude. For sw=(10,20) and
     * ne=(1,2) that is latitudes 14 down to 5 and longitudes 12 to 30.
     */
    private void drawLevel4(Box box) {
        ArrayList<Position> positions = new ArrayList<>();
        if (mLevel4Lines.getId() != null) {
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 2), box.sw.getLongitude() + (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 2), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() + (box.ne.getLongitude()) * 6));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 6), box.sw.getLongitude() + (box.ne.getLongitude()) * 6));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 6), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 7), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 7), box.sw.getLongitude() + (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 8), box.sw.getLongitude() + (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 8), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 9), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 9), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 8), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 8), box.sw.getLongitude() - (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 7), box.sw.getLongitude() - (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 7), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 6), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 6), box.sw.getLongitude() - (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() - (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 2), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 2), box.sw.getLongitude() - (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() - (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0.0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0.0));
            mLevel4Lines.setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevel4Lines.getId(), positions);
        }
        // Runs even when the polyline had no id; in that case positions is still empty, so the
        // polygon receives an empty point list and is then made visible.
        if (drawFilledPolygon && mLevel4Polygon.getId() != null) {
            // The polygon takes the same ring that outlines level 4, so fill and outline always
            // match.
            mapObjectCreator.updatePolygonPoints(mLevel4Polygon.getId(), positions);
            // Made visible on every draw, which undoes the hiding done by resetPolygon.
            mapObjectCreator.updatePolygonVisibility(mLevel4Polygon, true);
        }
    }

    //draw last level data
    private void drawLastLevel(@NonNull Box box) {
        // Sixteen two-point segments that continue the centre cell's two latitude edges (W and
        // W+b) and two longitude edges (S and S-a) out to the border of level 4. Indices 0 to 7
        // are the outer pieces and 8 to 15 the inner pieces next to the centre cell, which is the
        // split update uses for opacity. The same positions variable is reassigned to a fresh list
        // before each segment.
        ArrayList<Position> positions;
        // Segments 0 and 1 run from S+4a to S+2a at longitudes W and W+b, the outer stretch on the
        // plus-latitude side.
        if (mLevelFillLines[0].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 4), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 2), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            mLevelFillLines[0].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[0].getId(), positions);
        }
        if (mLevelFillLines[1].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 4), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 2), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            mLevelFillLines[1].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[1].getId(), positions);
        }

        // Segments 2 and 3 run from S-5a to S-3a at longitudes W and W+b, the outer stretch on the
        // minus-latitude side, ending at the lower border of level 4.
        if (mLevelFillLines[2].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 5), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            mLevelFillLines[2].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[2].getId(), positions);
        }
        if (mLevelFillLines[3].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 5), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            mLevelFillLines[3].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[3].getId(), positions);
        }

        // Segments 4 and 5 run from W-4b to W-2b at latitudes S and S-a, the outer stretch on the
        // minus-longitude side.
        if (mLevelFillLines[4].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() - (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            mLevelFillLines[4].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[4].getId(), positions);
        }
        if (mLevelFillLines[5].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() - (box.ne.getLongitude()) * 4));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            mLevelFillLines[5].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[5].getId(), positions);
        }

        // Segments 6 and 7 run from W+5b to W+3b at latitudes S and S-a, the outer stretch on the
        // plus-longitude side.
        if (mLevelFillLines[6].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            mLevelFillLines[6].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[6].getId(), positions);
        }

        if (mLevelFillLines[7].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 5));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            mLevelFillLines[7].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[7].getId(), positions);
        }

        // Segments 8 and 9 run from S+2a down to S at longitudes W and W+b, joining the outer
        // pieces 0 and 1 to the centre cell.
        if (mLevelFillLines[8].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 2), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            mLevelFillLines[8].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[8].getId(), positions);
        }
        if (mLevelFillLines[9].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 2), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            mLevelFillLines[9].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[9].getId(), positions);
        }
        // Segments 10 and 11 run from S-a to S-3a at longitudes W and W+b, joining the centre
        // cell's lower edge to pieces 2 and 3.
        if (mLevelFillLines[10].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() + (box.ne.getLongitude()) * 0));
            mLevelFillLines[10].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[10].getId(), positions);
        }

        if (mLevelFillLines[11].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 3), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            mLevelFillLines[11].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[11].getId(), positions);
        }

        // Segments 12 and 13 run from W-2b to W at latitudes S and S-a, joining pieces 4 and 5 to
        // the centre cell.
        if (mLevelFillLines[12].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() - (box.ne.getLongitude()) * 0));
            mLevelFillLines[12].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[12].getId(), positions);
        }

        if (mLevelFillLines[13].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() - (box.ne.getLongitude()) * 2));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() - (box.ne.getLongitude()) * 0));
            mLevelFillLines[13].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[13].getId(), positions);
        }

        // Segments 14 and 15 run from W+3b to W+b at latitudes S and S-a, joining the centre
        // cell's far longitude edge to pieces 6 and 7.
        if (mLevelFillLines[14].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() + (box.ne.getLatitude() * 0), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            mLevelFillLines[14].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[14].getId(), positions);
        }

        if (mLevelFillLines[15].getId() != null) {
            positions = new ArrayList<>();
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 3));
            positions.add(new Position(box.sw.getLatitude() - (box.ne.getLatitude() * 1), box.sw.getLongitude() + (box.ne.getLongitude()) * 1));
            mLevelFillLines[15].setPoints(positions);
            mapObjectCreator.updatePolylinePoints(mLevelFillLines[15].getId(), positions);
        }
    }

    /**
     * Creates every map object exactly once: five level polylines, the optional polygon and
     * sixteen fill lines, all on the bullseye layer and all dotted. Each object is built locally,
     * registered with the delegate, and given back the id it returns; that id is what every later
     * call uses. The objects start with no points, so nothing shows until draw runs.
     */
    private void setupPolyline() {
        String polylineId;
        //bullseye lines
        mLevel0Lines = objectCreatorUtil.createPolyline(PATTERN_POLYLINE_DOTTED, LayerIndex.BULLSEYE.getIndex());
        // The delegate's returned id is stored on the object; if it is null, every later guarded
        // call skips this line.
        polylineId = mapObjectCreator.createPolyline(mLevel0Lines);
        mLevel0Lines.setId(polylineId);

        mLevel1Lines = objectCreatorUtil.createPolyline(PATTERN_POLYLINE_DOTTED, LayerIndex.BULLSEYE.getIndex());
        polylineId = mapObjectCreator.createPolyline(mLevel1Lines);
        mLevel1Lines.setId(polylineId);

        mLevel2Lines = objectCreatorUtil.createPolyline(PATTERN_POLYLINE_DOTTED, LayerIndex.BULLSEYE.getIndex());
        polylineId = mapObjectCreator.createPolyline(mLevel2Lines);
        mLevel2Lines.setId(polylineId);

        mLevel3Lines = objectCreatorUtil.createPolyline(PATTERN_POLYLINE_DOTTED, LayerIndex.BULLSEYE.getIndex());
        polylineId = mapObjectCreator.createPolyline(mLevel3Lines);
        mLevel3Lines.setId(polylineId);

        mLevel4Lines = objectCreatorUtil.createPolyline(PATTERN_POLYLINE_DOTTED, LayerIndex.BULLSEYE.getIndex());
        polylineId = mapObjectCreator.createPolyline(mLevel4Lines);
        mLevel4Lines.setId(polylineId);

        //bullseye polygon
        if (drawFilledPolygon) {
            // The polygon is created unfilled (false) and only receives points and a colour later,
            // in drawLevel4 and update.
            mLevel4Polygon = objectCreatorUtil.createPolygon(false, LayerIndex.BULLSEYE.getIndex());
            String polygonId = mapObjectCreator.createPolygon(mLevel4Polygon);
            mLevel4Polygon.setId(polygonId);
        }

        //fill lines
        for (int i = 0; i < mLevelFillLines.length; i++) {
            // All sixteen slots are filled here, so later code may index any of them without a
            // null check on the array element.
            mLevelFillLines[i] = objectCreatorUtil.createPolyline(PATTERN_POLYLINE_DOTTED, LayerIndex.BULLSEYE.getIndex());
            polylineId = mapObjectCreator.createPolyline(mLevelFillLines[i]);
            mLevelFillLines[i].setId(polylineId);
        }
    }

    /**
     * Chooses black lines (0,0,0) when the snapshot reports a normal map and white lines
     * (255,255,255) otherwise, then applies a fixed opacity per level: level 2 strongest at 0.85,
     * level 4 faintest at 0.35. Only colour and alpha change; points are left as they are.
     */
    @Override
    public void update(@NonNull MapSnapshot snapshot) {
        int inverseColor = snapshot.isMapNormal() ? 0 : 255;
        int color = Color.rgb(inverseColor, inverseColor, inverseColor);
        setNewColor(mLevel0Lines, color, 0.75f);
        setNewColor(mLevel1Lines, color, 0.6f);
        setNewColor(mLevel2Lines, color, 0.85f);
        setNewColor(mLevel3Lines, color, 0.45f);
        setNewColor(mLevel4Lines, color, 0.35f);
        // The local polygon keeps only the colour, while the delegate also receives a 0.4 fill
        // alpha.
        if (drawFilledPolygon && mLevel4Polygon.getId() != null) {
            mLevel4Polygon.setFillColor(Color.rgb(inverseColor, inverseColor, inverseColor));
            mapObjectCreator.updatePolygonFillColor(mLevel4Polygon.getId(), Color.rgb(inverseColor, inverseColor, inverseColor), 0.4f);
        }
        // With sixteen fill lines, length / 2 is 8, so indices 0 to 7 (the outer pieces) get 0.35
        // opacity.
        for (int i = 0; i < mLevelFillLines.length / 2; i++) {
            int c = Color.rgb(inverseColor, inverseColor, inverseColor);
            setNewColor(mLevelFillLines[i], c, 0.35f);
        }
        // Indices 8 to 15, the inner pieces beside the centre cell, get the stronger 0.75 opacity.
        for (int i = mLevelFillLines.length / 2; i < mLevelFillLines.length; i++) {
            int c = Color.rgb(inverseColor, inverseColor, inverseColor);
            setNewColor(mLevelFillLines[i], c, 0.75f);
        }
    }

    /**
     * Updates the local colour and alpha first and then the map copy, and does neither for a line
     * without an id.
     */
    private void setNewColor(Polyline line, int color, float opacity) {
        if (line.getId() != null) {
            line.setColor(color);
            line.setAlpha(opacity);
            mapObjectCreator.updatePolylineColor(line.getId(), color, opacity);
        }
    }

    /**
     * Clears the points of all 21 polylines and hides the polygon; the map objects themselves are
     * kept, so a following draw can reuse their ids.
     */
    @Override
    public void reset(@NonNull final MapSnapshot snapshot) {
        resetPoints(mLevel0Lines);
        resetPoints(mLevel1Lines);
        resetPoints(mLevel2Lines);
        resetPoints(mLevel3Lines);
        resetPoints(mLevel4Lines);
        for (Polyline line : mLevelFillLines) {
            resetPoints(line);
        }
        resetPolygon();
    }

    /**
     * Sends the map an empty point list so the line vanishes while its id stays valid.
     */
    private void resetPoints(Polyline line) {
        // Skips lines that are already empty, so repeated resets make no delegate calls for them,
        // and also skips lines without an id.
        if (line.getPoints().size() > 0 && line.getId() != null) {
            line.setPoints(new ArrayList<Position>());
            mapObjectCreator.updatePolylinePoints(line.getId(), new ArrayList<Position>());
        }
    }

    /**
     * Only hides the polygon and leaves its points in place; the next drawLevel4 replaces the
     * points and makes it visible again. Unlike the other polygon calls, it passes the Polygon
     * object rather than an id and does not check that id.
     */
    public void resetPolygon() {
        if (drawFilledPolygon) {
            mapObjectCreator.updatePolygonVisibility(mLevel4Polygon, false);
        }
    }
}
