package com.garvobex.onesdk.yd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.onesdk.yd";
  public static final String BUILD_TYPE = "release";
  public static final String YD_SDK_VERSION = "3.51.0";
}
