package com.elnevia.mapgridoverlay

import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.GridLine
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapgridoverlay.providers.GridLinesProvider
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Test grid in place of the three-word engine: squares of STEP degrees aligned to multiples of STEP.
 * Lines come as the engine gives them: the east-west ones (south to north), then the north-south
 * ones (west to east).
 */
class SquareGrid : GridLinesProvider {
    override fun getBoundingBox(currentPosition: Position): Box {
        val lat = floor(currentPosition.latitude / STEP) * STEP
        val lng = floor(currentPosition.longitude / STEP) * STEP
        return Box(Position(lat, lng), Position(lat + STEP, lng + STEP))
    }

    override fun getGridLines(box: Box): List<GridLine> {
        val lines = mutableListOf<GridLine>()
        var lat = ceil(box.sw.latitude / STEP) * STEP
        while (lat <= box.ne.latitude) {
            lines.add(GridLine(Position(lat, box.sw.longitude), Position(lat, box.ne.longitude)))
            lat += STEP
        }
        var lng = ceil(box.sw.longitude / STEP) * STEP
        while (lng <= box.ne.longitude) {
            lines.add(GridLine(Position(box.sw.latitude, lng), Position(box.ne.latitude, lng)))
            lng += STEP
        }
        return lines
    }

    companion object {
        const val STEP = 0.00003
    }
}
