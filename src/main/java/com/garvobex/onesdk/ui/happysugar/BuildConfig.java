package com.garvobex.onesdk.ui.happysugar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.onesdk.ui.happysugar";
  public static final String BUILD_TYPE = "release";
}
