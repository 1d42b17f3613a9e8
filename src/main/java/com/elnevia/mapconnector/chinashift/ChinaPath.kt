package com.elnevia.mapconnector.chinashift

import android.content.Context

import com.google.android.gms.maps.model.LatLng

object ChinaPath {
    private val chinaPolyline: MutableList<LatLng> = mutableListOf()
    private val excludedAreas: MutableList<ArrayList<LatLng>> = mutableListOf()
    private val jsonParser: ChinaPathJsonParser = ChinaPathJsonParser()

    /**
     * Parsing runs on a background thread, so the lists fill after this returns. Each call
     * appends, so calling it twice duplicates the points.
     */
    fun init(context: Context) {
        jsonParser.parseJsonFile(context, chinaPolyline, excludedAreas)
    }

    /**
     * Throws only while no parse has started. During parsing, the list may still be filling.
     */
    val chinaPoints: MutableList<LatLng> get() {
        if (jsonParser.isPending)
            throw RuntimeException("You must call init() method in order to initialize chinaPolyline list");
        return chinaPolyline
    }

    val excludedAreasPoints: MutableList<ArrayList<LatLng>>
        get() {
            if (jsonParser.isPending)
                throw RuntimeException("You must call init() method in order to initialize chinaPolyline list");
            return excludedAreas
        }
}
