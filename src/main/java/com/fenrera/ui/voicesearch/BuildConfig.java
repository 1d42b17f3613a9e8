package com.fenrera.ui.voicesearch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenrera.ui.voicesearch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normalChina";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_flavor = "normal";
  public static final String FLAVOR_type = "china";
  public static final boolean IS_BETA = false;
  public static final boolean IS_CHINA = true;
  public static final boolean IS_MONGOLIAN = false;
}
