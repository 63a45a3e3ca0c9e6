package com.dortarix.rtk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dortarix.rtk";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_SHA_HASH = "b63c2f8";
  public static final String GIT_BRANCH = "";
  public static final int VERSION_CODE = 1157199;
  public static final String VERSION_NAME = "1.4.3";
  public static final boolean IS_RELEASE = true;
}
