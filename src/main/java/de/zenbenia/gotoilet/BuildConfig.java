package de.zenbenia.gotoilet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.zenbenia.gotoilet";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10247;
  public static final String VERSION_NAME = "1.2.47";
}
