package com.elnevia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elnevia.android.china";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normalChina";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0";
  public static final String API_ENDPOINT = "https://accountsapi.elnevia.com/accounts/v1/";
  public static final boolean IS_APPLINK_ENABLED = false;
  public static final boolean IS_BETA = false;
  public static final boolean IS_CHINA = true;
  public static final boolean IS_LITE = false;
  public static final boolean IS_MONGOLIAN = false;
  public static final String GOOGLE_PLAY_LINK = "http://play.google.com/store/apps/details?id=com.elnevia.android.china";
  public static final String FLAVOR_flavor = "normal";
  public static final String FLAVOR_type = "china";
}
