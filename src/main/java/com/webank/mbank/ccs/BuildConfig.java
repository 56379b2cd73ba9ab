package com.webank.mbank.ccs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.webank.mbank.ccs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "openPro";
  public static final int VERSION_CODE = 72;
  public static final String VERSION_NAME = "v1.2.2";
  public static final boolean logHttp = false;
  public static final boolean isVerifyCert = false;
  public static final String hostUrl = "https://ics.example";
}
