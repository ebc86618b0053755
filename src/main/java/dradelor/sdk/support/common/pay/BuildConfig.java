package dradelor.sdk.support.common.pay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "haixin";
  public static final String LIBRARY_PACKAGE_NAME = "dradelor.sdk.support.common.pay";
  public static final String ES_KIT_BUILD_TAG = "dev_es_pay";
  public static final String ES_KIT_BUILD_TAG_ID = "4f7342cf86617a7442f7674cb2bc4e84bc24c8b4";
  public static final int ES_KIT_BUILD_TAG_COUNT = 1866;
  public static final String ES_KIT_BUILD_TAG_TIME = "2023-03-10 12:47";
  public static final String ES_KIT_BUILD_TAG_CHANNEL = "";
}
