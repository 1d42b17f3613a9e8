/*
 * Gathers constants shared across the app: map zoom levels, page and size values for saved-label
 * and search-history queries, language and country codes, intent action strings, and home and work
 * label strings in two casings. It holds no logic.
 */
package com.fenrera.resources;

public class AppConstants {
    /**
     * This is the only zoom value typed int. DEFAULT_ZOOM_LEVEL equals ZOOM_LEVEL_16, and
     * SEARCH_ZOOM_LEVEL equals ZOOM_LEVEL_19.
     */
    public static final int INITIAL_ZOOM = 15;
    public static final float DEFAULT_ZOOM_LEVEL = 16f;
    public static final float SEARCH_ZOOM_LEVEL = 19f;
    /**
     * The values come in pairs per list: saved labels use page 1 with 100 items, and search
     * history uses page 1 with 5 items.
     */
    public static final int SAVED_LABELS_PAGE_TO_QUERY = 1;
    public static final int SAVED_LABELS_ITEMS = 100;
    public static final int SEARCH_HISTORY_PAGE_TO_QUERY = 1;
    public static final int SEARCH_HISTORY_ITEMS = 5;
    public static final int VOICE_SEARCH_ANIMATION_DURATION = 800;
    public static final String THREE_WORD_ADDRESS_PREFIX = "///";
    public static final float ZOOM_LEVEL_16 = 16f;
    public static final float ZOOM_LEVEL_18 = 18f;
    public static final float ZOOM_LEVEL_19 = 19f;
    public static final float ZOOM_LEVEL_20 = 20f;
    public static final String BETA = "beta";
    public static final String CUSTOM = "custom";
    /**
     * These are two-letter language codes named after their values, except JP, which holds "ja".
     */
    public static final String DA = "da";
    public static final String AR = "ar";
    public static final String JP = "ja";
    public static final String MN = "mn";
    public static final String ZH = "zh";
    public static final String EL = "el";
    public static final String KO = "ko";
    public static final String RU = "ru";
    public static final String TH = "th";
    public static final String BN = "bn";
    public static final String HI = "hi";
    public static final String EN = "en";
    /**
     * A full word rather than a code, unlike the values above.
     */
    public static final String MONGOLIAN = "mongolian";
    public static final String CHINA_COUNTRY_CODE = "cn";
    /**
     * All six action strings share one prefix and differ only in their last segment, so each must
     * stay unique to be told apart.
     */
    public static final String ACTION_SHORTCUT_SEARCH = "com.elnevia.android.action.SHORTCUT_SEARCH";
    public static final String ACTION_SHORTCUT_HOME = "com.elnevia.android.action.SHORTCUT_HOME";
    public static final String ACTION_SHORTCUT_WORK = "com.elnevia.android.action.SHORTCUT_WORK";
    public static final String ACTION_SHORTCUT_SAVED_LOCATIONS = "com.elnevia.android.action.SHORTCUT_SAVED_LOCATIONS";
    public static final String ACTION_SHORTCUT_VOICE_SEARCH = "com.elnevia.android.action.SHORTCUT_VOICE_SEARCH";
    public static final String ACTION_ONB_VOICE_SEARCH = "com.elnevia.android.action.ACTION_ONB_VOICE_SEARCH";

    public static final int OVERLAY_LEVEL = 60;
    public static final String EMPTY_STRING = "";
    public static final String LOCKED_PIN = "locked_pin";
    public static final String NONE = "NONE";
    public static final String HOME = "home";
    public static final String WORK = "work";
    public static final String HOME_UPPERCASE_FIRST = "Home";
    public static final String WORK_UPPERCASE_FIRST = "Work";
}
