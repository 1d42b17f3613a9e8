/*
 * A pass-through activity that turns a destination from intent extras into a Cabify journey deep
 * link and then closes itself. It reads the point through IntentParserImpl and logs a
 * directions-app analytics event. It then builds a one-stop JSON journey and URL-encodes it onto
 * the base URI of the enum entry found for this class name. The link is opened only if some
 * activity resolves it.
 */
package com.elnevia.android.ui.customdirections

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.elnevia.analyticsfactory.AnalyticsEventsFactory
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

class CabifyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent == null){
            finish()
            return
        }

        // Without extras there is no destination to send, so the activity finishes without showing
        // anything.
        if (intent.getExtras() == null){
            finish()
            return
        }

        val intentParser = IntentParserImpl()
        val allCustomApps = CustomAppsEnum.getEnumByFullClassName(CabifyActivity::class.java.name)

        val destinationPointInfo = intentParser.getDestinationPoint(intent)
        AnalyticsEventsFactory.getInstance()
            .directionsAppEvent(destinationPointInfo.threeWordAddress, allCustomApps.packageName)

        val root = JSONObject()
        val stops = JSONArray()
        val stop = JSONObject()
        val location = JSONObject()
        //Latitude and Longitude Data
        location.put("latitude", destinationPointInfo.latitude)
        location.put("longitude", destinationPointInfo.longitude)

        stop.put("loc", location)
        stop.put("mapName", destinationPointInfo.threeWordAddress)
        stops.put(stop)
        root.put("stops", stops)

        // Encoding turns the JSON braces and quotes into percent escapes so they survive as one
        // query value, for example {"stops" becomes %7B%22stops%22.
        val encodedJsonObjectString = URLEncoder.encode(root.toString(), "utf-8")
        val uri = allCustomApps.baseUri + encodedJsonObjectString
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        if (isCallable(intent)) {
            startActivity(intent)
        }
        finish()
    }

    private fun isCallable(intent: Intent): Boolean {
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
    }
}
