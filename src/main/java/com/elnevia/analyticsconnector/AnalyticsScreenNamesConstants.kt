/*
 * Holds the fixed screen-name strings in one object, so every caller uses identical spellings.
 */
package com.elnevia.analyticsconnector

object AnalyticsScreenNamesConstants {
    const val SCREEN_MAP = "map"
    const val SCREEN_COMPASS = "compass"
    const val SCREEN_ACCOUNT = "account"
    const val SCREEN_ACCOUNT_EDIT = "account_edit"
    /**
     * Names and values do not always match: SCREEN_SAVED is view_saved and SCREEN_EDIT_SHARING
     * below is edit_preview, so search by value when tracing a logged name back to its constant.
     */
    const val SCREEN_SAVED = "view_saved"
    const val SCREEN_SEARCH = "search"
    const val SCREEN_SHARE = "share"
    const val SCREEN_SIGNIN = "signin"
    const val SCREEN_SIGNUP = "signup"
    const val SCREEN_SIGNUP_ONBOARDING = "signup_onboarding"
    const val SCREEN_SHARE_SETTINGS = "share_settings"
    const val SCREEN_EDIT_SHARING = "edit_preview"
    const val SCREEN_CAMERA = "camera"
    const val SCREEN_FORGOT_PASSWORD = "forgot_password"
    const val SCREEN_CHANGE_PASWORD = "change_password"
    const val SCREEN_LANGUAGE_SELECTION = "language_selection"
}
