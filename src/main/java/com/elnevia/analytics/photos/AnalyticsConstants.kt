/*
 * Groups the photo app's analytics keys into nested objects, Params for bundle keys and Events for
 * event and user property names, read as AnalyticsConstants.Events.GEOLOCATE. Several values, such
 * as search, search_3wa, geolocate and lang_3wa, equal those in the main package's constants.
 */
package com.elnevia.analytics.photos

object AnalyticsConstants {

    object Params {
        const val TYPE = "type"
        const val PARAM_LANG = "lang"
        const val PARAM_THREE_WORD_ADDRESS = "three_word_address"
        const val PARAM_RANK = "rank"
        /**
         * PhotoAnalyticsImpl stores either a 0/1 flag or a one-based choice number under this key.
         */
        const val PARAM_VALUE = "value"
    }

    object Events {
        const val SEARCH_QUERY = "search"
        const val SEARCH_3WA = "search_3wa"
        const val SEARCH_VOICE = "search_voice"
        const val GEOLOCATE = "geolocate"
        const val PHOTO_CAPTURE = "photo_capture"
        const val PHOTO_IMPORT = "photo_import"
        const val SHARE_COMPLETED = "share"
        const val EDIT_REFINE_MAP = "edit_refine_map"
        const val EDIT_REFINE_SAT = "edit_refine_sat"
        const val EDIT_REFINE_ZOOM_OUT = "edit_refine_zoom_out"
        const val EDIT_REFINE_ZOOM_IN = "edit_refine_zoom_in"
        const val EDIT_REFINE_ZOOM_GEOLOCATE = "edit_refine_zoom_geolocate"
        const val EDIT_REFINE_SETTINGS = "edit_refine_settings"
        const val EDIT_CHANGE_LABEL = "edit_change_label"
        const val EDIT_CHANGE_COLOUR = "edit_change_colour"
        /**
         * The value edit_movinglabel has no underscore between moving and label.
         */
        const val EDIT_MOVING_LABEL = "edit_movinglabel"
        const val EDIT_REFINE_DISMISS = "edit_refine_dismiss"
        const val EDIT_REFINE_ACCEPT = "edit_refine_accept"
        /**
         * The two save settings events carry the toggle's new state, while SAVE_ORIGINAL_PHOTO
         * records the save itself with no parameters.
         */
        const val SETTINGS_SAVE_ORIGINAL_PHOTO = "settings_save_original_photo"
        const val SETTINGS_SAVE_3WA_PHOTO = "settings_save_3wa_photo"
        const val SETTINGS_SHARE_APP = "settings_share_app"
        const val SAVE_ORIGINAL_PHOTO = "save_original_photo"

        // User property for the 3 word address language
        const val PROPERTY_MAP_LANGUAGE = "lang_3wa"
    }
}
