package com.tormetra.android.pos;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tormetra.android.pos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playstore";
  public static final int VERSION_CODE = 3055;
  public static final String VERSION_NAME = "8.0.11.1-RC-02";
  public static final java.util.concurrent.atomic.AtomicBoolean IS_TESTING = new java.util.concurrent.atomic.AtomicBoolean(false);
  public static final String WICLOUD_V2_BASE_URL = "https://hubv2.pos-cloud.example";
}
