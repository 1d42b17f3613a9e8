/*
 * Holds the string keys the main app's analytics code uses: app event names, Facebook app-event
 * names paired with some of them, a user property name and event parameter keys. They are const
 * vals on a companion object, so they are read as AnalyticsConstants.NAME without creating an
 * instance.
 */
package com.elnevia.analytics.main

class AnalyticsConstants {
    companion object {
        // Events
        const val EVENT_LOGIN = "login"
        /**
         * The analytics backends record the string values, not the constant names, so changing a
         * value starts a separate event in reports while renaming a constant does not.
         */
        const val SEARCH_QUERY = "search"
        const val SEARCH_3WA = "search_3wa"
        const val SEARCH_VOICE = "search_voice"
        const val GEOLOCATE_EVENT = "geolocate"
        const val SHARE_APP_EVENT = "share_app"
        const val STREET_MAP_EVENT = "view_street_map"
        const val LOGOUT_EVENT = "logout"
        const val DIRECTIONS_EVENT = "directions"
        /**
         * MAP_TYPE and PARAM_MAP_TYPE share the value map_type, one as an event name and one as a
         * parameter key.
         */
        const val MAP_TYPE = "map_type"
        const val SATTELITE_MAP_EVENT = "view_satellite_map"
        const val VIEW_SEARCH_EVENT = "view_search"
        const val VIEW_GRID_EVENT = "view_grid"
        /**
         * GRID_VIEW (grid_view) and VIEW_GRID_EVENT (view_grid) are different strings, so they are
         * counted as separate events.
         */
        const val GRID_VIEW = "grid_view"
        const val COPY_EVENT = "press_copy"
        const val LOCK_GRID = "lock_grid"
        const val UNLOCK_GRID = "unlock_grid"
        const val SAVE_LOCATION = "save_location"
        const val VIDEO_NAME = "video_name"
        const val OPEN_URL = "open_url"
        const val EDIT_LOCATION = "edit_location"
        const val ZOOM_OUT = "zoom_out"
        const val ONBOARDING_FINISH = "onboarding_finish"
        const val ONBOARDING_START = "onboarding_start"
        const val ONBOARDING_DISMISS = "onboarding_dismiss"
        const val ONBOARDING_RESTART = "onboarding_restart"
        const val EVENT_SHARE = "share"
        const val SAVED_SHOW = "saved_show"
        const val SAVED_SHARE = "saved_share"
        const val SAVED_DELETE = "saved_delete"
        const val SAVED_EDIT = "saved_edit"
        const val SAVED_DIRECTIONS = "saved_directions"
        const val RECENT_SHOW = "recent_show"
        const val RECENT_DIRECTIONS = "recent_directions"
        const val RECENT_SAVE = "recent_save"
        const val RECENT_SHARE = "recent_share"
        const val EVENT_SIGNUP = "sign_up"
        const val VIEW_SAVE = "view_save"
        /**
         * The dl_ prefix keeps the language download and update events together. Several values
         * spell out words that the constant names shorten, such as dl_connection_error and
         * dl_triggeredupdate_ondemand, so search by value.
         */
        const val DL_LANGUAGE_DOWNLOAD = "dl_language_download"
        const val DL_CONN_ERROR = "dl_connection_error"
        const val DL_DOWNLOAD_CANCEL = "dl_download_cancel"
        const val DL_DOWNLOAD_COMPLETE = "dl_download_complete"
        const val DL_UPDATE_ONDEMAND = "dl_triggeredupdate_ondemand"
        const val DL_DECLINED_CRITICALUPDATE = "dl_declined_criticalupdate"
        const val DL_DECLINED_NONCRITICAL = "dl_declined_non_criticalupdate"
        const val VIEW_SHARE_APP_EVENT = "view_share_app"

        // Facebook events
        const val FACEBOOK_SEARCH_QUERY = "fb_mobile_search"
        /**
         * Each FACEBOOK_ constant pairs by name with an event above but carries one of Facebook's
         * predefined fb_mobile_ names, whose standard meaning differs from the app action; for
         * example, voice search is sent as spent credits.
         */
        const val FACEBOOK_SEARCH_VOICE = "fb_mobile_spent_credits"
        const val FACEBOOK_GEOLOCATE_EVENT = "fb_mobile_level_achieved"
        const val FACEBOOK_DIRECTIONS_EVENT = "fb_mobile_initiated_checkout"
        const val FACEBOOK_SAVE_LOCATION = "fb_mobile_add_to_cart"
        const val FACEBOOK_SEARCH_3WA = "fb_mobile_achievement_unlocked"
        const val FACEBOOK_VIEW_GRID_EVENT = "fb_mobile_add_payment_info"
        const val FACEBOOK_EVENT_SIGNUP = "fb_mobile_complete_registration"
        const val FACEBOOK_EVENT_SHARE = "fb_mobile_rate"
        const val FACEBOOK_ONBOARDING_FINISH = "fb_mobile_tutorial_completion"

        // User properties
        const val PROPERTY_MAP_LANGUAGE = "lang_3wa"

        // Params
        const val PARAM_USER_ID = "user_id"
        /**
         * Every key here stays within Firebase's limit of 40 letters, digits and underscores for
         * parameter names.
         */
        const val PARAM_LANG = "lang"
        const val PARAM_PIN = "pin"
        const val PARAM_THREE_WORD_ADDRESS = "three_word_address"
        const val PARAM_BUTTON = "button"
        const val PARAM_LABEL = "label"
        const val PARAM_MAP_TYPE = "map_type"
        const val APP_NAME = "app_name"
        const val ACCOUNT_ID = "account_id"
        const val PARAM_OPT_IN = "opt_in"
        const val PARAM_URL = "url"
        const val PARAM_EMAIL = "email"
        const val PARAM_RANK = "rank"
    }
}
