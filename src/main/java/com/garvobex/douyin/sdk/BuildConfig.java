package com.garvobex.douyin.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.douyin.sdk";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final String BT_DOUYIN_SDK_VERSION = "2.0.4";
}
