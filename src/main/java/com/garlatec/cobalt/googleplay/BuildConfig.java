package com.garlatec.cobalt.googleplay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garlatec.cobalt.googleplay";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2022.01.14";
  public static final int VERSION_CODE = 276;
}
