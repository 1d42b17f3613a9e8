/*
 * Builds the Intents the app hands to other apps for sharing, browsing and navigating to a point.
 * The main path is getDirectionsInitialIntents. It starts a list with the in-app compass, scans
 * launcher activities for packages with custom URI schemes through getCustomIntent, and then scans
 * handlers of a geo: intent through getDefaultGeoIntent for generic map apps. Each entry is
 * wrapped as a LabeledIntent that carries the handler's label and icon. The per-app builders also
 * serve getCustomIntentByPackage for a single known package. Numbers formatted with %f use
 * Locale.US, so they always have a dot decimal and six places.
 */
package com.elnevia.android.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.elnevia.android.R
import com.elnevia.android.ui.compass.CompassActivity
import com.elnevia.android.ui.customdirections.CustomAppsConstant
import com.elnevia.android.ui.search.LocationAction
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.provider.ChinaCoordinateConverter
import com.elnevia.mapfactory.MapFrameworkFactory
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Locale

/** Prefix of three word addresses */
private const val PREFIX_3WA = "///"

class IntentUtils {

    /**
     * Extra keys shared with whatever activity reads these intents. Only some values carry the
     * IntentUtils. prefix, so a reader must use these constants rather than retyping the strings.
     */
    companion object {
        const val EXTRA_THREE_WORD_ADDRESS = "EXTRA_THREE_WORD_ADDRESS"
        const val EXTRA_IS_SHORTCUT = "IntentUtils.EXTRA_IS_SHORTCUT"
        const val EXTRA_SEARCH_LATITUDE = "IntentUtils.EXTRA_SEARCH_LATITUDE"
        const val EXTRA_SEARCH_LONGITUDE = "IntentUtils.EXTRA_SEARCH_LONGITUDE"
        const val EXTRA_SEARCH_LANGUAGE = "IntentUtils.EXTRA_SEARCH_LANGUAGE"
        const val EXTRA_ACTION = "IntentUtils.EXTRA_ACTION"
        const val EXTRA_IS_SAVED_LOCATION = "IntentUtils.EXTRA_IS_SAVED_LOCATION"
        const val EXTRA_START_POINT_LAT = "EXTRA_START_POINT_LAT"
        const val EXTRA_START_POINT_LNG = "EXTRA_START_POINT_LNG"
        const val EXTRA_START_POINT_NULL = "EXTRA_START_POINT_NULL"
        const val EXTRA_END_POINT_LAT = "EXTRA_END_POINT_LAT"
        const val EXTRA_END_POINT_LNG = "EXTRA_END_POINT_LNG"
        const val EXTRA_GOOGLE_SEARCH = "IntentUtils.EXTRA_GOOGLE_SEARCH"
        const val EXTRA_3WA = "three_words_address"
        const val EXTRA_ONB_ACTION = "IntentUtils.EXTRA_ONB_ACTION"
    }

    /**
     * Fetched once when the instance is created. When it is null, getBaiduMapIntent keeps the
     * original coordinates.
     */
    private val chinaConverter: ChinaCoordinateConverter? = MapFrameworkFactory.getChinaCoordinateConverter()

    /**
     * Writes the location into the caller's intent in place and returns nothing. The address goes
     * under EXTRA_3WA, not EXTRA_THREE_WORD_ADDRESS, so a reader must look it up with that key.
     */
    fun getIntentWithExtras(
        returnIntent: Intent,
        lat: Double,
        lng: Double,
        language: String,
        threeWordsAddress: String,
        action: LocationAction,
        isSavedLocation: Boolean
    ) {
        returnIntent.putExtra(EXTRA_3WA, threeWordsAddress)
        returnIntent.putExtra(EXTRA_SEARCH_LATITUDE, lat)
        returnIntent.putExtra(EXTRA_SEARCH_LONGITUDE, lng)
        returnIntent.putExtra(EXTRA_SEARCH_LANGUAGE, language)
        returnIntent.putExtra(EXTRA_ACTION, action)
        returnIntent.putExtra(EXTRA_IS_SAVED_LOCATION, isSavedLocation)
    }

    /**
     * Builds a plain-text ACTION_SEND whose EXTRA_TEXT is the full sharing text. The bare address
     * is added under EXTRA_THREE_WORD_ADDRESS, which is the only difference from
     * getShareAppLinkIntent.
     */
    fun getSendIntent(
        sharingText: String,
        threeWordAddress: String
    ): Intent {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingText)
        sendIntent.putExtra(EXTRA_THREE_WORD_ADDRESS, threeWordAddress)
        sendIntent.type = "text/plain"
        return sendIntent
    }

    /**
     * Builds a geo: URI that places the pin at the end point, labelled with the encoded
     * ///address. For example, 51.5, -0.12 and "a.b.c" give
     * geo:51.500000,-0.120000?q=51.500000,-0.120000(%2F%2F%2Fa.b.c). The endpoints are also copied
     * into extras for readers that do not parse the URI.
     */
    fun getDirectionsIntent(
        endPoint: LatLngLocation,
        startPoint: LatLngLocation? = null,
        threeWordAddress: String
    ): Intent {
        val geoLocationUri = java.lang.String.format(
            Locale.US,
            "geo:%1\$f,%2\$f?q=%1\$f,%2\$f(%3\$s)",
            endPoint.latitude,
            endPoint.longitude,
            getPrefixed3wa(threeWordAddress)
        )
        val directionsIntent = Intent(Intent.ACTION_VIEW)
        directionsIntent.data = Uri.parse(geoLocationUri)
        directionsIntent.putExtra(EXTRA_THREE_WORD_ADDRESS, threeWordAddress)
        // The start coordinates are stored even when startPoint is null, as nullable boxed values.
        // EXTRA_START_POINT_NULL = true is added only in that case, so readers get an explicit
        // flag rather than having to guess from a default.
        directionsIntent.putExtra(EXTRA_START_POINT_LAT, startPoint?.latitude)
        directionsIntent.putExtra(EXTRA_START_POINT_LNG, startPoint?.longitude)
        if (startPoint == null) directionsIntent.putExtra(EXTRA_START_POINT_NULL, true)
        directionsIntent.putExtra(EXTRA_END_POINT_LAT, endPoint.latitude)
        directionsIntent.putExtra(EXTRA_END_POINT_LNG, endPoint.longitude)
        return directionsIntent
    }

    /**
     * Result order is: compass at index 0, then CHINA_APPS packages, then all others in discovery
     * order. The launcher scan runs before the geo scan. Each China app is inserted at index 1, so
     * later finds push earlier ones down. For example, if the scan finds A (China), then B, then C
     * (China), the list goes [compass, A], then [compass, A, B], then [compass, C, A, B].
     */
    fun getDirectionsInitialIntents(
        context: Context,
        endPoint: LatLngLocation,
        startPoint: LatLngLocation? = null,
        threeWordAddress: String
    ): Array<Intent> {
        // This intent is only used to query geo handlers below. It is never added to the list
        // itself.
        val directionsIntent: Intent =
            getDirectionsIntent(endPoint, startPoint, threeWordAddress)
        val pm: PackageManager = context.packageManager
        val intentList: MutableList<Intent> = ArrayList<Intent>()
        intentList.add(getCompassLabeledIntent(context, endPoint, startPoint, threeWordAddress))
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Lists every launcher activity, not every package. A package with several launcher
        // activities is offered once per activity.
        val appResInfo: List<ResolveInfo> = pm.queryIntentActivities(mainIntent, 0)
        var ri: ResolveInfo
        var i = 0
        var n = appResInfo.size
        while (i < n) {
            ri = appResInfo[i]
            val packageName: String? = ri.activityInfo.packageName
            if (packageName != null) {
                val intent =
                    getCustomIntent(pm, ri, packageName, startPoint, endPoint, threeWordAddress)
                if (intent != null) {
                    // Inserting at 1 never goes out of range, because the compass entry is already
                    // at index 0.
                    if (isChinaApp(packageName))
                        intentList.add(1, intent)
                    else
                        intentList.add(intent)
                }
            }
            i++
        }
        // Second pass over apps that answer the generic geo intent. getDefaultGeoIntent returns
        // null for the custom-scheme packages already handled above, so they are not listed twice.
        // Here Maps is the exception and appears only from this pass.
        val geoResInfo: List<ResolveInfo> = pm.queryIntentActivities(directionsIntent, 0)
        i = 0
        n = geoResInfo.size
        while (i < n) {
            ri = geoResInfo[i]
            val packageName: String? = ri.activityInfo.packageName
            if (packageName != null) {
                val intent =
                    getDefaultGeoIntent(pm, ri, packageName, endPoint, threeWordAddress)
                if (intent != null) {
                    if (isChinaApp(packageName))
                        intentList.add(1, intent)
                    else
                        intentList.add(intent)
                }
            }
            i++
        }
        return intentList.toTypedArray()
    }

    /**
     * Apps from [CustomAppsConstant.CHINA_APPS] are listed right after the compass entry.
     */
    private fun isChinaApp(packageName: String): Boolean {
        return CustomAppsConstant.CHINA_APPS.contains(packageName)
    }

    /**
     * Unlabelled counterpart of getCustomIntent for one known package. Unlike that method, Here
     * Maps and Google Maps get intents here, with Google Maps using the plain geo intent. No
     * component is set, so the system picks the activity within the package. Any other package
     * gives null.
     */
    fun getCustomIntentByPackage(
        packageName: String,
        threeWordAddress: String,
        startPoint: LatLngLocation? = null,
        endPoint: LatLngLocation
    ): Intent? {
        return when (packageName) {
            CustomAppsConstant.CONST_CABIFY_PACKAGE_NAME -> {
                getCabifyIntent(threeWordAddress, packageName, endPoint)
            }
            CustomAppsConstant.CONST_CAREEM_PACKAGE_NAME -> {
                getCareemIntent(threeWordAddress, packageName, startPoint, endPoint)
            }
            CustomAppsConstant.CONST_LYFT_PACKAGE_NAME -> {
                getLyftIntent(packageName, endPoint)
            }
            CustomAppsConstant.CONST_WAZE_PACKAGE_NAME -> {
                getWazeIntent(packageName, endPoint)
            }
            CustomAppsConstant.CONST_SYGIC_PACKAGE_NAME -> {
                getSygicIntent(packageName, endPoint)
            }
            CustomAppsConstant.CONST_HERE_MAPS_PACKAGE_NAME -> {
                getHereMapsIntent(packageName, threeWordAddress, endPoint)
            }
            CustomAppsConstant.CONST_UBER_PACKAGE_NAME -> {
                getUberIntent(packageName, threeWordAddress, endPoint)
            }
            CustomAppsConstant.CONST_CITYMAPPER_PACKAGE_NAME -> {
                getCitymapperIntent(packageName, threeWordAddress, endPoint)
            }
            CustomAppsConstant.CONST_GOOGLE_MAPS_PACKAGE_NAME -> {
                getDefaultIntent(packageName, threeWordAddress, endPoint)
            }
            CustomAppsConstant.CONST_AMAP_PACKAGE_NAME -> {
                getAmapIntent(threeWordAddress, packageName, endPoint)
            }
            CustomAppsConstant.CONST_BAIDUMAP_PACKAGE_NAME -> {
                getBaiduMapIntent(threeWordAddress, packageName, endPoint)
            }
            else -> null
        }
    }

    /**
     * Maps a launcher package to its custom-scheme LabeledIntent. Every unlisted package,
     * including Google Maps, gets null here and can only come from the geo scan.
     */
    private fun getCustomIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        startPoint: LatLngLocation? = null,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): Intent? {
        var intent: Intent? = null
        when (packageName) {
            CustomAppsConstant.CONST_CABIFY_PACKAGE_NAME -> {
                intent = getCabifyLabeledIntent(pm, ri, packageName, endPoint, threeWordAddress)
            }
            CustomAppsConstant.CONST_CAREEM_PACKAGE_NAME -> {
                intent =
                    getCareemLabeledIntent(pm, ri, packageName, startPoint, endPoint, threeWordAddress)
            }
            CustomAppsConstant.CONST_LYFT_PACKAGE_NAME -> {
                intent = getLyftLabeledIntent(pm, ri, packageName, endPoint)
            }
            CustomAppsConstant.CONST_WAZE_PACKAGE_NAME -> {
                intent = getWazeLabeledIntent(pm, ri, packageName, endPoint)
            }
            CustomAppsConstant.CONST_SYGIC_PACKAGE_NAME -> {
                intent = getSygicLabeledIntent(pm, ri, packageName, endPoint)
            }
            CustomAppsConstant.CONST_HERE_MAPS_PACKAGE_NAME -> {
                // Here Maps is added from the geo intent results instead
            }
            CustomAppsConstant.CONST_UBER_PACKAGE_NAME -> {
                intent = getUberLabeledIntent(pm, ri, packageName, endPoint, threeWordAddress)
            }
            CustomAppsConstant.CONST_CITYMAPPER_PACKAGE_NAME -> {
                intent =
                    getCitymapperLabeledIntent(pm, ri, packageName, endPoint, threeWordAddress)
            }
            CustomAppsConstant.CONST_AMAP_PACKAGE_NAME -> {
                intent = getAmapLabeledIntent(pm, ri, packageName, endPoint, threeWordAddress)
            }
            CustomAppsConstant.CONST_BAIDUMAP_PACKAGE_NAME -> {
                intent = getBaiduMapLabeledIntent(pm, ri, packageName, endPoint, threeWordAddress)
            }
            else -> {
                return intent
            }
        }
        return intent
    }

    /**
     * Filters the geo scan. Packages handled by custom schemes return null. Here Maps gets its
     * directions URI. Every other package gets a generic geo intent through
     * getDefaultLabeledIntent.
     */
    private fun getDefaultGeoIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): LabeledIntent? {
        var intent: LabeledIntent? = null
        when (packageName) {
            CustomAppsConstant.CONST_CABIFY_PACKAGE_NAME,
            CustomAppsConstant.CONST_CAREEM_PACKAGE_NAME,
            CustomAppsConstant.CONST_LYFT_PACKAGE_NAME,
            CustomAppsConstant.CONST_WAZE_PACKAGE_NAME,
            CustomAppsConstant.CONST_CITYMAPPER_PACKAGE_NAME,
            CustomAppsConstant.CONST_BAIDUMAP_PACKAGE_NAME,
            CustomAppsConstant.CONST_UBER_PACKAGE_NAME,
            CustomAppsConstant.CONST_AMAP_PACKAGE_NAME,
            CustomAppsConstant.CONST_SYGIC_PACKAGE_NAME -> {
                return null
            }
            CustomAppsConstant.CONST_HERE_MAPS_PACKAGE_NAME -> {
                intent = getHereMapsLabeledIntent(pm, ri, packageName, endPoint, threeWordAddress)
                return intent
            }
        }
        return getDefaultLabeledIntent(packageName, pm, ri, endPoint, threeWordAddress)
    }

    private fun getDefaultLabeledIntent(
        packageName: String,
        pm: PackageManager,
        ri: ResolveInfo,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): LabeledIntent? {
        // Packages whose names start with this prefix are left out of the chooser. The compass
        // entry covers this app's own navigation.
        if (packageName.startsWith("com.elnevia.android")) return null
        val intent = getDefaultIntent(packageName, threeWordAddress, endPoint)
        // Targets the exact activity that answered the geo query, so the chooser entry opens it
        // directly.
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    /**
     * Uses the same URI layout as getDirectionsIntent but limits the intent to one package through
     * setPackage.
     */
    private fun getDefaultIntent(packageName: String, threeWordAddress: String, endPoint: LatLngLocation): Intent {
        val uri = Uri.parse(
            java.lang.String.format(
                Locale.US, "geo:%1\$f,%2\$f?q=%1\$f,%2\$f(%3\$s)", endPoint.latitude,
                endPoint.longitude, getPrefixed3wa(threeWordAddress)
            )
        )
        val result = Intent()
        result.setPackage(packageName)
        result.data = uri
        result.action = Intent.ACTION_VIEW
        return result
    }

    /**
     * Builds an explicit intent to CompassActivity. Its geo: URI has no label part, unlike the
     * other geo URIs, and the address travels only in EXTRA_THREE_WORD_ADDRESS. The title and icon
     * come from this app's own resources, not from a ResolveInfo.
     */
    private fun getCompassLabeledIntent(
        context: Context,
        endPoint: LatLngLocation,
        startPoint: LatLngLocation? = null,
        threeWordAddress: String
    ): LabeledIntent {
        val locationUri = java.lang.String.format(
            Locale.US, "geo:%1\$f,%2\$f?q=%1\$f,%2\$f", endPoint.latitude, endPoint.longitude
        )
        val compassIntent = Intent(context, CompassActivity::class.java)
        compassIntent.data = Uri.parse(locationUri)
        compassIntent.putExtra(EXTRA_THREE_WORD_ADDRESS, threeWordAddress)
        compassIntent.putExtra(EXTRA_START_POINT_LAT, startPoint?.latitude)
        compassIntent.putExtra(EXTRA_START_POINT_LNG, startPoint?.longitude)
        if (startPoint == null) compassIntent.putExtra(EXTRA_START_POINT_NULL, true)
        compassIntent.putExtra(EXTRA_END_POINT_LAT, endPoint.latitude)
        compassIntent.putExtra(EXTRA_END_POINT_LNG, endPoint.longitude)
        val packageName = context.packageName
        compassIntent.setPackage(packageName)
        val title = context.getString(R.string.compass_navigation_title)
        return LabeledIntent(
            compassIntent, packageName, title, R.drawable.ic_compass
        )
    }

    private fun getUberLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): LabeledIntent {
        val intent: Intent = getUberIntent(packageName, threeWordAddress, endPoint)
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    private fun getUberIntent(packageName: String, threeWordAddress: String, endPoint: LatLngLocation): Intent {
        val navIntent = Intent(Intent.ACTION_VIEW)
        navIntent.setPackage(packageName)
        val uberUrl = String.format(
            Locale.US,
            "uber://?action=setPickup&dropoff[latitude]=%1\$f&dropoff[longitude]=%2\$f&dropoff[nickname]=%3\$s",
            endPoint.latitude, endPoint.longitude,
            getPrefixed3wa(threeWordAddress)
        )
        navIntent.data = Uri.parse(uberUrl)
        return navIntent
    }

    /**
     * Resolves the https URL again within the package and, if anything matches, targets the first
     * matching activity. Otherwise it keeps the package-only intent and lets the system choose.
     * Either way, the label and icon come from the launcher ResolveInfo.
     */
    private fun getCitymapperLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): LabeledIntent {
        val navIntent: Intent = getCitymapperIntent(packageName, threeWordAddress, endPoint)
        val resInfo: List<ResolveInfo>? = pm.queryIntentActivities(navIntent, 0)
        if (resInfo == null || resInfo.isEmpty()) {
            return LabeledIntent(navIntent, packageName, ri.loadLabel(pm), ri.icon)
        }
        navIntent.component =
            ComponentName(packageName, resInfo[0].activityInfo.name)
        return LabeledIntent(navIntent, packageName, ri.loadLabel(pm), ri.icon)
    }

    private fun getCitymapperIntent(packageName: String, threeWordAddress: String, endPoint: LatLngLocation): Intent {
        val navIntent = Intent(Intent.ACTION_VIEW)
        navIntent.setPackage(packageName)
        val supportUrl = URLEncoder.encode(
            String.format(
                Locale.US, "%1\$f,%2\$f", endPoint.latitude, endPoint.longitude
            ), "utf-8"
        )
        val citymapperUrl = String.format(
            Locale.US,
            "https://citymapper.com/directions?endcoord=%1\$s&endname=%2\$s",
            supportUrl, getPrefixed3wa(threeWordAddress)
        )
        navIntent.data = Uri.parse(citymapperUrl)
        return navIntent
    }

    private fun getWazeLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation
    ): LabeledIntent {
        val intent: Intent = getWazeIntent(packageName, endPoint)
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    private fun getWazeIntent(packageName: String, endPoint: LatLngLocation): Intent {
        val navIntent = Intent(Intent.ACTION_VIEW)
        navIntent.setPackage(packageName)
        val wazeUrl = String.format(
            Locale.US,
            "waze://?ll=%1\$f,%2\$f&navigate=yes",
            endPoint.latitude,
            endPoint.longitude
        )
        navIntent.data = Uri.parse(wazeUrl)
        return navIntent
    }

    private fun getHereMapsLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): LabeledIntent {
        val intent: Intent = getHereMapsIntent(packageName, threeWordAddress, endPoint)
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    private fun getHereMapsIntent(packageName: String, threeWordAddress: String, endPoint: LatLngLocation): Intent {
        val navIntent = Intent()
        navIntent.setPackage(packageName)
        val hereUrl = java.lang.String.format(
            Locale.US,
            "here.directions://v1.0/mylocation/%1\$f,%2\$f,%3\$s?m=d", endPoint.latitude,
            endPoint.longitude, getPrefixed3wa(threeWordAddress)
        )
        navIntent.data = Uri.parse(hereUrl)
        navIntent.action = "com.here.maps.DIRECTIONS"
        return navIntent
    }

    private fun getSygicLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation
    ): LabeledIntent {
        val intent: Intent = getSygicIntent(packageName, endPoint)
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    private fun getSygicIntent(packageName: String, endPoint: LatLngLocation): Intent {
        val navIntent = Intent(Intent.ACTION_VIEW)
        navIntent.setPackage(packageName)
        navIntent.data = Uri.parse(
            "com.sygic.aura://coordinate|" + endPoint.longitude + "|" + endPoint.latitude + "|drive"
        )
        return navIntent
    }

    private fun getCabifyLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): LabeledIntent {
        val intent: Intent = getCabifyIntent(threeWordAddress, packageName, endPoint)
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    private fun getCabifyIntent(threeWordAddress: String, packageName: String, endPoint: LatLngLocation): Intent {
        val json = JSONObject()
        val stops = JSONArray()
        val stop = JSONObject()
        val loc = JSONObject()
        loc.put("latitude", endPoint.latitude)
        loc.put("longitude", endPoint.longitude)
        stop.put("loc", loc)
        // mapName holds the plain prefixed address; the whole JSON is URL-encoded once below.
        stop.put("mapName", "///$threeWordAddress")
        stops.put(stop)
        json.put("stops", stops)
        val uri =
            "cabify://cabify/journey?json=" + URLEncoder.encode(json.toString(), "utf-8")
        val result = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        result.setPackage(packageName)
        return result
    }

    /**
     * Declared to return Intent, but both branches return a LabeledIntent. It follows the same
     * component lookup as the Citymapper builder.
     */
    private fun getCareemLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        startPoint: LatLngLocation? = null,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): Intent {
        val intent: Intent = getCareemIntent(threeWordAddress, packageName, startPoint, endPoint)
        val resInfo: List<ResolveInfo>? = pm.queryIntentActivities(intent, 0)
        if (resInfo == null || resInfo.isEmpty()) {
            return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
        }
        intent.component = ComponentName(packageName, resInfo[0].activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    /**
     * The pickup block is only prepended when startPoint is known. careemQuery then becomes the
     * format string, so the pickup numbers are already fixed text before the dropoff values are
     * filled in. For example, start 25.2, 55.3 and end 25.1, 55.2 give
     * pickup[latitude]=25.200000&pickup[longitude]=55.300000&dropoff[latitude]=25.100000&dropoff[longitude]=55.200000&dropoff[nickname]=%2F%2F%2F….
     */
    private fun getCareemIntent(
        threeWordAddress: String,
        packageName: String,
        startPoint: LatLngLocation? = null,
        endPoint: LatLngLocation
    ): Intent {
        val navIntent = Intent(Intent.ACTION_VIEW)
        navIntent.setPackage(packageName)
        var careemQuery = ""
        if (startPoint != null) {
            careemQuery = String.format(
                Locale.US,
                "pickup[latitude]=%1\$f&pickup[longitude]=%2\$f&",
                startPoint.latitude, startPoint.longitude
            )
        }
        careemQuery = String.format(
            Locale.US,
            careemQuery + "dropoff[latitude]=%1\$f&dropoff[longitude]=%2\$f&dropoff[nickname]=%3\$s",
            endPoint.latitude,
            endPoint.longitude,
            getPrefixed3wa(threeWordAddress)
        )
        navIntent.data = Uri.parse("careem://?action=setPickup?$careemQuery")
        return navIntent
    }

    private fun getLyftLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation
    ): LabeledIntent {
        val intent: Intent = getLyftIntent(packageName, endPoint)
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    private fun getLyftIntent(packageName: String, endPoint: LatLngLocation): Intent {
        val lyftUri = "lyft://ridetype?id=lyft&destination[latitude]=" + endPoint.latitude +
                "&destination[longitude]=" + endPoint.longitude
        val lyftIntent = Intent(Intent.ACTION_VIEW)
        lyftIntent.setPackage(packageName)
        lyftIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        lyftIntent.data = Uri.parse(lyftUri)
        return lyftIntent
    }

    private fun getAmapLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): LabeledIntent {
        val intent: Intent = getAmapIntent(threeWordAddress, packageName, endPoint)
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    /**
     * Unlike the Uber, Citymapper and Here builders, the address is inserted into poiname as
     * given, without the /// prefix. Coordinates use Double toString. The dev and style parameters
     * are fixed.
     */
    private fun getAmapIntent(
        threeWordAddress: String,
        packageName: String,
        endPoint: LatLngLocation
    ): Intent {
        val amapUri = "androidamap://navi?sourceApplication=elnevia&poiname=" + threeWordAddress +
                "&lat=" + endPoint.latitude + "&lon=" + endPoint.longitude + "&dev=0&style=2"
        val amapIntent = Intent(Intent.ACTION_VIEW)
        amapIntent.setPackage(packageName)
        amapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        amapIntent.data = Uri.parse(amapUri)
        return amapIntent
    }

    private fun getBaiduMapLabeledIntent(
        pm: PackageManager,
        ri: ResolveInfo,
        packageName: String,
        endPoint: LatLngLocation,
        threeWordAddress: String
    ): LabeledIntent {
        val intent: Intent = getBaiduMapIntent(threeWordAddress, packageName, endPoint)
        intent.component = ComponentName(packageName, ri.activityInfo.name)
        return LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon)
    }

    /**
     * Converts the end point from GCJ to Baidu coordinates when a converter exists and returns a
     * value. Otherwise the original point is kept. Like Amap, the address is inserted as given,
     * without the /// prefix.
     */
    private fun getBaiduMapIntent(
        threeWordAddress: String,
        packageName: String,
        endPoint: LatLngLocation
    ): Intent {
        var point = endPoint
        chinaConverter?.convertGcjToBaiduCoordinates(
            endPoint.latitude,
            endPoint.longitude
        )?.let {
            point = it
        }
        val baiduMapUri = "baidumap://map/direction?destination=name: " + threeWordAddress +
                "|latlng: " + point.latitude + ", " + point.longitude + "&src=com.elnevia.android.china"
        val baiduMapIntent = Intent(Intent.ACTION_VIEW)
        baiduMapIntent.setPackage(packageName)
        baiduMapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        baiduMapIntent.data = Uri.parse(baiduMapUri)
        return baiduMapIntent
    }

    fun getBrowserIntent(url: String, context: Context): Intent? {
        val launchBrowser = Intent()
        launchBrowser.action = Intent.ACTION_VIEW
        launchBrowser.data = Uri.parse("http://")
        val resolveList =
            context.packageManager.queryIntentActivities(
                launchBrowser,
                PackageManager.GET_RESOLVED_FILTER
            )
        val result: Intent
        for (info in resolveList) {
            if (info.activityInfo.packageName != context.applicationInfo.packageName) {
                result = launchBrowser
                result.setPackage(info.activityInfo.packageName)
                result.data = Uri.parse(url)
                return result
            }
        }
        return null
    }

    /**
     * Builds a plain-text share with only EXTRA_TEXT. There is no address extra, unlike
     * getSendIntent.
     */
    fun getShareAppLinkIntent(sharingText: String): Intent {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingText)
        sendIntent.type = "text/plain"
        return sendIntent
    }

    /**
     * Adds /// and URL-encodes the result as UTF-8, so "a.b.c" becomes %2F%2F%2Fa.b.c. Spaces
     * become + and non-ASCII letters become %XX bytes.
     */
    private fun getPrefixed3wa(threeWordAddress: String): String {
        return URLEncoder.encode("///$threeWordAddress", "utf-8")
    }
}
