/*
 * A segment between two positions, compared by value so two segments with equal ends count as the
 * same line.
 */
package com.elnevia.mapgridoverlay.data;

public class GridLine {
    public final Position startPos;
    public final Position endPos;

    public GridLine(Position startPos, Position endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GridLine gridLine = (GridLine) o;

        // Unequal when only one side has a null start; the next check does the same for the end.
        if (gridLine.startPos == null && startPos != null || startPos == null && gridLine.startPos != null)
            return false;

        if (gridLine.endPos == null && endPos != null || endPos == null && gridLine.endPos != null)
            return false;

        if (startPos != null && !startPos.equals(gridLine.startPos)) return false;
        return endPos == null || endPos.equals(gridLine.endPos);

    }

    @Override
    public int hashCode() {
        int result = startPos.hashCode();
        // Start and end carry different weights, so a segment and its reverse usually hash
        // differently, just as equals treats them as different.
        return 17*endPos.hashCode() + 234*result;
    }
}
