/*
 * Supplies boxes for the grid drawers, using a GridLinesProvider for grid lines and for the
 * bounding box around a position. getMiddleBox() combines that bounding box with the spacing of
 * the current lines into a box whose second position is a latitude and longitude extent.
 * getVisibleBox() turns the four visible-region corners into a padded box, or null when the
 * position lies outside them, and getLinesFor() passes straight through to the provider.
 */
package com.elnevia.mapgridoverlay.wrappers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnevia.mapgridoverlay.data.Box;
import com.elnevia.mapgridoverlay.data.GridLine;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.data.VisibleRegionSnapshot;
import com.elnevia.mapgridoverlay.providers.GridLinesProvider;
import com.elnevia.mapgridoverlay.providers.MiddleBoxProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MiddleBoxProviderImpl implements MiddleBoxProvider {

    private final GridLinesProvider gridLinesProvider;

    public MiddleBoxProviderImpl(GridLinesProvider gridLinesProvider) {
        this.gridLinesProvider = gridLinesProvider;
    }

    @Nullable
    @Override
    public Box getMiddleBox(@NotNull Position position, @NotNull List<? extends GridLine> currentLines) {
        Box middleBoxBound = this.gridLinesProvider.getBoundingBox(position);
        // Fewer than four lines gives null, though the bounding box above is still requested
        // first.
        if (currentLines.size() < 4) return null;

        // wm is the latitude gap between the first two lines' start points and hm the longitude
        // gap between the last two, so start latitudes 48 and 49.5 give wm 1.5 and longitudes 8
        // and 9 give hm 1.
        double wm = getDeltaLatitude(currentLines.get(1).startPos.getLatitude(), currentLines.get(0).startPos.getLatitude());
        double hm = getDeltaLongitude(
                currentLines.get(currentLines.size() - 2).startPos.getLongitude(),
                currentLines.get(currentLines.size() - 1).startPos.getLongitude());

        // The first position sits hm west of the bounding box's ne corner, so with ne (50, 10) the
        // result is ((50, 9), (1.5, 1)).
        Position position1 = new Position(middleBoxBound.ne.getLatitude(), middleBoxBound.ne.getLongitude() - hm);
        Position position2 = new Position(wm, hm);

        return new Box(position1, position2);
    }

    @NonNull
    @Override
    public List<GridLine> getLinesFor(@NonNull Box box) {
        return gridLinesProvider.getGridLines(box);
    }

    @Nullable
    @Override
    public Box getVisibleBox(@NonNull Position position, @NonNull VisibleRegionSnapshot region) {
        Position[] coords = {region.getNearLeft(), region.getNearRight(), region.getFarLeft(), region.getFarRight()};
        // Min and max over the four corners give an axis-aligned box that holds even a
        // non-rectangular view.
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        for (Position coord : coords) {
            minX = Math.min(minX, coord.getLatitude());
            minY = Math.min(minY, coord.getLongitude());
            maxX = Math.max(maxX, coord.getLatitude());
            maxY = Math.max(maxY, coord.getLongitude());
        }
        // Edges count as inside, so a position exactly on a boundary still yields a box.
        boolean isPositionInVisibleRegion = (!(position.getLatitude() < minX || position.getLatitude() > maxX) && !(position.getLongitude() < minY) && !(position.getLongitude() > maxY));
        if (isPositionInVisibleRegion) {
            Position swVisiblePos = new Position(minX, minY);
            Position nwVisiblePos = new Position(maxX, maxY);
            // Each coordinate is padded by the other axis's span, and the upper corner is padded
            // against the already padded lower one: corners (10, 20) and (12, 25) give a lower
            // corner (5, 18), then pads of 7 and 7 for an upper corner (19, 32).
            double extraLng = getExtraLatitude(nwVisiblePos, swVisiblePos);
            double extraLat = getExtraLongitude(nwVisiblePos, swVisiblePos);
            Position swVisiblePosExtra = new Position(swVisiblePos.getLatitude() - extraLng, swVisiblePos.getLongitude() - extraLat);
            Position nwVisiblePosExtra = new Position(nwVisiblePos.getLatitude() + getExtraLatitude(nwVisiblePos, swVisiblePosExtra), nwVisiblePos.getLongitude() + getExtraLongitude(nwVisiblePos, swVisiblePosExtra));
            return new Box(swVisiblePosExtra, nwVisiblePosExtra);
        }
        return null;
    }

    private double getExtraLatitude(Position nw, Position sw) {
        return Math.abs(sw.getLongitude() - nw.getLongitude());
    }

    private double getExtraLongitude(Position nw, Position sw) {
        return Math.abs(sw.getLatitude() - nw.getLatitude());
    }

    private double getDeltaLongitude(double position2, double position1) {
        return Math.abs(position1 - position2);
    }

    private double getDeltaLatitude(double position2, double position1) {
        return Math.abs(position1 - position2);
    }

}
