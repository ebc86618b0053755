package dradelor.sdk.support.ad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String ES_KIT_BUILD_TAG = "dev";
  public static final String ES_KIT_BUILD_TAG_ID = "dc8c4228e1fc1db2dad7906386cfbba5968c7d9a";
  public static final int ES_KIT_BUILD_TAG_COUNT = 1833;
  public static final String ES_KIT_BUILD_TAG_TIME = "2023-02-22 10:44";
  public static final String ES_KIT_BUILD_TAG_CHANNEL = "";
  public static final String LIBRARY_PACKAGE_NAME = "dradelor.sdk.support.ad";
  public static final Boolean SUPPORT_ASYNC_INIT = Boolean.TRUE;
  public static final Boolean SUPPORT_DYNAMICALLY_LOAD_SO = SUPPORT_ASYNC_INIT;
  public static final String BUILD_TYPE = "release";
}
