/*
 * Holds fixed string keys for share-settings options in one object, so every caller uses the same
 * spellings.
 */
package com.elnevia.analyticsconnector

object AnalyticsEventsShareConstants {
    const val SHARE_SETTINGS_3WA = "share_settings_3wa"
    const val SHARE_SETTINGS_TAG_ELNEVIA = "share_settings_tag_elnevia"
    const val SHARE_SETTINGS_AT_ELNEVIA = "share_settings_at_elnevia"
    const val SHARE_SETTINGS_ANOTHERLANGUAGE = "share_settings_anotherlanguage"
    /**
     * Constant names mix LATLNG and LATLONG, but each value spells latlong, so compare by value
     * rather than by name.
     */
    const val SHARE_SETTINGS_LATLNG_DD = "share_settings_latlong_dd"
    const val SHARE_SETTINGS_LATLNG_DMS = "share_settings_latlong_dms"
    const val SHARE_SETTINGS_LATLONG_DDM = "share_settings_latlong_ddm"
    const val SHARE_SETTINGS_WEBLINK = "share_settings_weblink"
    const val SHARE_SETTINGS_LATLONG = "share_settings_latlong"
}
