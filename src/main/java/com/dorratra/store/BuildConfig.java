package com.dorratra.store;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorratra.store";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taobaopp";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.1.1105";
}
