package com.altarix.mobile.kdjz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altarix.mobile.kdjz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baiduzhushou";
  public static final int VERSION_CODE = 20901;
  public static final String VERSION_NAME = "2.9.1";
  public static final boolean LOG_DEBUG = DEBUG;
}
