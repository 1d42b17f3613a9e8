package com.elnevia.mapgridoverlay.providers

import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.GridLine
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapgridoverlay.data.VisibleRegionSnapshot

/**
 * getMiddleBox and getVisibleBox return nullable boxes while Drawer.draw needs a non-null Box, so
 * callers must check for null before drawing. getMiddleBox takes, among lines of the same
 * orientation, the pair just before and after the center, so its box is bounded by one top,
 * bottom, left and right line.
 */
interface MiddleBoxProvider {

    /**
     * Calculate and give the lines around what should be the middle box between four lines
     * Example
     *      ________________
     *      |    1   |    2 |
     *      |  middleBox    |
     *      |    3   |    4 |
     *      ________________
     *  if 1, 2, 3 and 4 are lines
     *  therefore
     *       middle box is between
     *       [1] & [2] => [top line]
     *       [3] & [4] => [bottom line]
     *       [1] & [3] => [left line]
     *       [2] & [4] => [right line]
     *
     *  note: The system will take the latest two pair of lines (just before and after the center text label position)
     *  and will look for the lines with same orientation to get the top/left and bottom/right one.
     *
     * @param current Current position of map state
     * @param lines region of gridlines
     * @return the smallest square that lies closest to the target view from the collection created by grid, or null
     */
    fun getMiddleBox(current: Position, lines: List<GridLine>): Box?

    /**
     * Get visible region points, evaluate and give the probable area at the center of the map.
     * Before delivering, makes sure that the lines delimiters of the box
     * are already a elnevia square
     *  @param current Current position of map state
     * @param visibleRegionSnapshot Visible region of map
     * @return a elnevia box at the center of the map, or null
     */
    fun getVisibleBox(current: Position, visibleRegionSnapshot: VisibleRegionSnapshot): Box?

    /** Get grid lines from a map box
     *
     * @param box the map box
     * @return all gridlines associated to the map box
     */
    fun getLinesFor(box: Box): List<GridLine>
}
