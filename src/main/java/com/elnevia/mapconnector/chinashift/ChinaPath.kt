package com.elnevia.mapconnector.chinashift

import android.content.Context

import com.google.android.gms.maps.model.LatLng

object ChinaPath {
    private val chinaPolyline: MutableList<LatLng> = mutableListOf()
    private val excludedAreas: MutableList<ArrayList<LatLng>> = mutableListOf()
    private val jsonParser: ChinaPathJsonParser = ChinaPathJsonParser()

    /**
     * Parsing runs on a background thread, so the lists fill after this returns; readers wait for
     * it to end. Each call appends, so calling it twice duplicates the points.
     */
    fun init(context: Context) {
        jsonParser.parseJsonFile(context, chinaPolyline, excludedAreas)
    }

    /**
     * Throws only while no parse has started. During parsing, it waits until the list is full.
     */
    val chinaPoints: MutableList<LatLng> get() {
        if (jsonParser.isPending)
            throw RuntimeException("You must call init() method in order to initialize chinaPolyline list");
        jsonParser.parsed.await()
        return chinaPolyline
    }

    val excludedAreasPoints: MutableList<ArrayList<LatLng>>
        get() {
            if (jsonParser.isPending)
                throw RuntimeException("You must call init() method in order to initialize chinaPolyline list");
            jsonParser.parsed.await()
            return excludedAreas
        }
}
