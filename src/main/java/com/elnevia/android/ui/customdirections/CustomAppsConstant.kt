package com.elnevia.android.ui.customdirections

/**
 * Package names of navigation and ride apps, plus the Cabify deep-link prefix.
 */
class CustomAppsConstant {
    /**
     * CONST_CABIFY_BASE_URI ends with "json=", so the encoded journey JSON is appended straight
     * after it. CHINA_APPS groups the Baidu, Amap and Didi packages.
     */
    companion object {
        //Google Maps Package Name
        const val CONST_GOOGLE_MAPS_PACKAGE_NAME = "com.google.android.apps.maps"

        //Waze Package Name
        const val CONST_WAZE_PACKAGE_NAME = "com.waze"

        //citymapper Package Name
        const val CONST_CITYMAPPER_PACKAGE_NAME = "com.citymapper.app.release"

        //Here Maps Package Name
        const val CONST_HERE_MAPS_PACKAGE_NAME = "com.here.app.maps"

        //Sygic Package Name
        const val CONST_SYGIC_PACKAGE_NAME = "com.sygic.aura"

        //W3W compass Package Name
        const val CONST_W3W_COMPASS_PACKAGE_NAME = "com.elnevia.android"

        //uber Package Name
        const val CONST_UBER_PACKAGE_NAME = "com.ubercab"

        //lyft Package Name
        const val CONST_LYFT_PACKAGE_NAME = "me.lyft.android"

        //Careem Package Name
        const val CONST_CAREEM_PACKAGE_NAME = "com.careem.acma"

        //Cabify Package Name
        const val CONST_CABIFY_PACKAGE_NAME = "com.cabify.rider"

        //Cabify Path
        const val CONST_CABIFY_BASE_URI = "cabify://cabify/journey?json="

        //Didi Package Name
        const val CONST_DIDI_PACKAGE_NAME = "com.sdu.didi.psnger"

        //Amap ie Gaode Package Name
        const val CONST_AMAP_PACKAGE_NAME = "com.autonavi.minimap"

        //Baidu Package Name
        const val CONST_BAIDUMAP_PACKAGE_NAME = "com.baidu.BaiduMap"

        //China list
        val CHINA_APPS = listOf(CONST_BAIDUMAP_PACKAGE_NAME, CONST_AMAP_PACKAGE_NAME,
                CONST_DIDI_PACKAGE_NAME)
    }
}
