/*
 * Shared text pieces for building share strings, plus the default ten-flag colon-separated setting
 * that SettingsPrefManager falls back to.
 */
package com.elnevia.sharingsettings;

public class SharingSettingsConstants {
    public static final String SPACE = " ";
    public static final String NEW_ROW = "\n";
    public static final String TWO_POINT = ":";
    public static final String ONE = "1";
    public static final String MONGOLIAN = "mongolian";
    static final String SHARE_SETTINGS_DEFAULT = "1:0:0:0:0:0:0:0:0:1";
}
