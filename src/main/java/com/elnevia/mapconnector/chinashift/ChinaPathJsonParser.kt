/*
 * Loads the China outline and the Macau and Hong Kong polygons from a GeoJSON asset into
 * caller-owned lists on a background AsyncTask. parseJsonFile first installs a fresh latch in
 * parsed, then starts the task: onPreExecute sets parseStatus to PARSING, doInBackground reads and
 * parses the file and opens the latch however it ends, and onPostExecute sets FINISHED. Readers
 * use isPending to learn whether a parse was ever started, then await parsed before reading the
 * lists.
 */
package com.elnevia.mapconnector.chinashift

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.google.android.gms.maps.model.LatLng

import java.io.InputStream
import java.util.concurrent.CountDownLatch

import org.json.JSONArray
import org.json.JSONObject

class ChinaPathJsonParser {
    /**
     * Moves PENDING, PARSING, FINISHED and is never set back to PENDING, so after the first parse
     * starts isPending stays false.
     */
    var parseStatus: ParseStatus = ParseStatus.PENDING

    /**
     * Opens when the latest background parse ends, whether or not it read the file.
     */
    @Volatile
    var parsed = CountDownLatch(0)

    enum class ParseStatus {
        PENDING, PARSING, FINISHED
    }

    companion object {
        private const val ASSET_FILE_NAME = "ChinaPath.geojson"
        private const val FEATURES_NAME = "features"
        private const val GEOMETRY_NAME = "geometry"
        private const val COORDINATES_NAME = "coordinates"
        private const val CHINA_PATH_ARRAY_INDEX = 0
        private const val MACAU_PATH_ARRAY_INDEX = 1
        private const val HK_PATH_ARRAY_INDEX = 2
    }

    @SuppressLint("StaticFieldLeak")
    fun parseJsonFile(
        context: Context,
        chinaPolylinePoints: MutableList<LatLng>,
        excludedAreas: MutableList<ArrayList<LatLng>>
    ) {
        // The new latch is stored before the task starts, so once isPending turns false a reader
        // already sees this latch rather than the open initial one.
        val done = CountDownLatch(1).also { parsed = it }
        object : AsyncTask<Void, Void, Void>() {

            override fun onPreExecute() {
                parseStatus = ParseStatus.PARSING
            }

            override fun doInBackground(vararg params: Void?): Void? {
                try {
                    val inputStream = context.assets.open(ASSET_FILE_NAME)
                    val json: JSONObject?
                    json = inputStream.use { JSONObject(it.inputStreamToString()) }
                    parseJsonObject(json, chinaPolylinePoints, excludedAreas)
                } finally {
                    // Counted down even if opening, reading or parsing throws, so threads blocked
                    // in await are released.
                    done.countDown()
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                parseStatus = ParseStatus.FINISHED
                Log.d("ChinaPath", "Finished parsing ${chinaPolylinePoints.size}")
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Sizes the buffer from available() and fills it with one read call, then decodes the bytes as
     * UTF-8.
     */
    private fun InputStream.inputStreamToString() = String(available().let { size ->
        ByteArray(size).also { read(it, 0, size) }
    })

    private fun parseJsonObject(
        jsonObject: JSONObject,
        chinaPolylinePoints: MutableList<LatLng>,
        excludedAreas: MutableList<ArrayList<LatLng>>
    ) {
        // Expects features[0].geometry.coordinates to hold three point arrays: index 0 the
        // mainland outline, 1 Macau, 2 Hong Kong; a missing key or index throws JSONException.
        val coordinates = jsonObject
            .getJSONArray(FEATURES_NAME).getJSONObject(0)
            .getJSONObject(GEOMETRY_NAME)
            .getJSONArray(COORDINATES_NAME)
        // China main land
        val chinaArray = coordinates.getJSONArray(CHINA_PATH_ARRAY_INDEX)
        for (i in 0 until chinaArray.length()) {
            val latLongPair = chinaArray[i] as JSONArray
            // GeoJSON pairs are [longitude, latitude], so [113.5, 22.1] becomes LatLng(22.1,
            // 113.5).
            val longitude = latLongPair[0] as Double
            val latitude = latLongPair[1] as Double
            chinaPolylinePoints.add(LatLng(latitude, longitude))
        }
        // the asset file includes polygon points of macau
        val macauPoints = ArrayList<LatLng>()
        val macauArray = coordinates.getJSONArray(MACAU_PATH_ARRAY_INDEX)
        for (i in 0 until macauArray.length()) {
            val latLongPair = macauArray[i] as JSONArray
            val longitude = latLongPair[0] as Double
            val latitude = latLongPair[1] as Double
            macauPoints.add(LatLng(latitude, longitude))
        }
        // Macau is added before Hong Kong, so excludedAreas keeps that order.
        excludedAreas.add(macauPoints)
        // the asset file includes polygon points of hong kong
        val hkPoints = ArrayList<LatLng>()
        val hkArray = coordinates.getJSONArray(HK_PATH_ARRAY_INDEX)
        for (i in 0 until hkArray.length()) {
            val latLongPair = hkArray[i] as JSONArray
            val longitude = latLongPair[0] as Double
            val latitude = latLongPair[1] as Double
            hkPoints.add(LatLng(latitude, longitude))
        }
        excludedAreas.add(hkPoints)
    }

    val isPending: Boolean get() = parseStatus == ParseStatus.PENDING
}
