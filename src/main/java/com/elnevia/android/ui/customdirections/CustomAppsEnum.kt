package com.elnevia.android.ui.customdirections

/**
 * Direction apps that get an activity of their own in this app (enabled only while the app is
 * installed): the app's package, that activity's class name and the app's link prefix.
 */
enum class CustomAppsEnum(val packageName: String, val activityName: String, val baseUri: String) {
    CABIFY(CustomAppsConstant.CONST_CABIFY_PACKAGE_NAME, CabifyActivity::class.java.name,
            CustomAppsConstant.CONST_CABIFY_BASE_URI);

    companion object {
        fun getEnumByFullClassName(className: String): CustomAppsEnum = values().first { it.activityName == className }

        fun getPackageNamesList(): List<String> = values().map { it.packageName }

        fun getAppByPackageName(packageName: String): CustomAppsEnum = values().first { it.packageName == packageName }
    }
}
