package dradelor.sdk.support.websocket;

public final class BuildConfig
{
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String ES_KIT_BUILD_TAG = "dev-2.2";
    public static final String ES_KIT_BUILD_TAG_CHANNEL = "";
    public static final int ES_KIT_BUILD_TAG_COUNT = 1940;
    public static final String ES_KIT_BUILD_TAG_ID = "f3dce846d11bb88830d7de4f1e054e25efba0cb5";
    public static final String ES_KIT_BUILD_TAG_TIME = "2023-04-20 14:12";
    public static final String LIBRARY_PACKAGE_NAME = "dradelor.sdk.support.websocket";
}
