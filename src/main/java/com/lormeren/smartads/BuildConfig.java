package com.lormeren.smartads;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lormeren.smartads";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nobilling";
  public static final int VERSION_CODE = 5010201;
  public static final String VERSION_NAME = "5.1.2";
}
