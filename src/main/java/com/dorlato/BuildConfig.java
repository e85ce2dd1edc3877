package com.dorlato;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.dorlato";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.5.8";
  // Fields from product flavor: 
  public static final String CODEPUSH_KEY = "YOUR_CODEPUSH_KEY";
}
