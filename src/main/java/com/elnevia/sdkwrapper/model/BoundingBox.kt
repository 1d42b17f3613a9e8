/*
 * Copies an SDK bounding box into this package's model as two LatLng corners.
 */
package com.elnevia.sdkwrapper.model

class BoundingBox {

    /**
     * Both corners stay null until createBoundingBox fills them, and the private setters make the
     * factory the only writer.
     */
    var sw: LatLng? = null
        private set
    var ne: LatLng? = null
        private set

    companion object {
        fun createBoundingBox(w3wBoundingBox: com.elnevia.javasdk.BoundingBox): BoundingBox {
            val boundingBox = BoundingBox()
            boundingBox.sw = LatLng(w3wBoundingBox.sw.lat, w3wBoundingBox.sw.lng)
            boundingBox.ne = LatLng(w3wBoundingBox.ne.lat, w3wBoundingBox.ne.lng)
            return boundingBox
        }
    }
}
