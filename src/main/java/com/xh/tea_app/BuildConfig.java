package com.xh.tea_app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xh.smartclasstch";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1213;
  public static final String VERSION_NAME = "v6.16.18.20260409";
}
