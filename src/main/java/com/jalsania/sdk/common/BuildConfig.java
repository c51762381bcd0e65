package com.jalsania.sdk.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jalsania.sdk.common";
  public static final String BUILD_TYPE = "release";
  // Fields from the variant
  public static final String BT_COMMON_UTILS_VERSION = "1.4.10";
}
