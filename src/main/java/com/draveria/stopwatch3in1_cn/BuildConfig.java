package com.draveria.stopwatch3in1_cn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.draveria.stopwatch3in1_cn";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.4";
  public static final int VERSION_CODE = 14;
}
