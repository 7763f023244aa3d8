package fr.zenberel.modules.newsletter;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "fr.zenberel.modules.newsletter";
    @Deprecated
    public static final String APPLICATION_ID = "fr.zenberel.modules.newsletter";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2020120412;
    public static final String VERSION_NAME = "15.001";
    public static final String CMS_BUILD = "BETA";
    public static final String CMS_ROOT_URL = "https://cms1.example/";
    public static final String ZENBEREL_ROOT_URL = "https://cms1.platform.example/platform/api";
    public static final String API = "/api";
    public static final String CUSTOMER_TYPE = "MOUNTAIN";
    public static final boolean FULL_DEBUG = false;
    public static final String SKI_PLUS_ROOT_URL_FR = "http://apps.snow-fr.example:8080/snow-ws/ws";
    public static final String SKI_PLUS_ROOT_URL_US = "http://apps.snow-us.example:8080/snow-ws/ws";
    public static final String SKIPLUS_RESORT_AREA = "EU";
    public static final boolean SELECT_LANGUAGE_ENABLED = true;
    public static final String SEASON_SUMMER_START = "02-02";
    public static final String SEASON_SUMMER_END = "09-02";
    public static final Integer APP_ID = 2067;
    public static final String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=2067";
    public static final Integer PARENT_APP_ID = 0;
    public static final Integer SKIPLUS_RESORT_ID = 94;
    public static final boolean KIOSK = false;
    public static final Integer UNIT_MEASUREMENT = 1;
    public static final Integer UNIT_TEMPERATURE = 1;
}
