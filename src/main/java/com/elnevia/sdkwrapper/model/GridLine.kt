/*
 * Converts SDK grid lines into package GridLine objects, each holding start and end LatLng values
 * copied from the SDK coordinates.
 */
package com.elnevia.sdkwrapper.model

class GridLine {

    var startPos: LatLng? = null
        private set
    var endPos: LatLng? = null
        private set

    companion object {
        private fun createGridLine(w3wGridLine: com.elnevia.javasdk.GridLine): GridLine {
            val gridLine = GridLine()
            gridLine.startPos = LatLng(w3wGridLine.start.lat, w3wGridLine.start.lng)
            gridLine.endPos = LatLng(w3wGridLine.end.lat, w3wGridLine.end.lng)
            return gridLine
        }

        /**
         * Maps each line one-to-one in input order, so an empty list yields an empty ArrayList.
         * This is the only public way to build GridLine objects.
         */
        fun createGridLines(w3wGridLines: List<com.elnevia.javasdk.GridLine>): List<GridLine> {
            val gridLines = ArrayList<GridLine>()
            for (w3wGridLine in w3wGridLines) {
                gridLines.add(createGridLine(w3wGridLine))
            }
            return gridLines
        }
    }
}
