package com.elnevia.mapfactory;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.elnevia.mapfactory";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normalChina";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: normal
  public static final String FLAVOR_flavor = "normal";
  // Field from product flavor: china
  public static final String FLAVOR_type = "china";
}
