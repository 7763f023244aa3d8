package fr.zenberel.app;

import fr.zenberel.modules.common.config.ClientConfig;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenberel.praloup";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mobile";
  public static final int VERSION_CODE = 2022110910;
  public static final String VERSION_NAME = "17.003";
  public static final Integer APP_ID = 2067;
  public static final ClientConfig.CustomerType CUSTOMER_TYPE = ClientConfig.CustomerType.MOUNTAIN;
  public static final ClientConfig.DistanceUnit DEFAULT_DISTANCE_UNIT = ClientConfig.DistanceUnit.METRIC;
  public static final ClientConfig.TemperatureUnit DEFAULT_TEMPERATURE_UNIT = ClientConfig.TemperatureUnit.CELSIUS;
  public static final ClientConfig.Deployment DEPLOYMENT = ClientConfig.Deployment.LIVE;
  public static final Integer PARENT_APP_ID = 0;
  public static final String ZENBEREL_ROOT_URL = "https://cms1.resort-cms.example/cms/api";
  public static final ClientConfig.Platform PLATFORM = ClientConfig.Platform.MOBILE;
  public static final Boolean SKIPLUS_BACKGROUND_TRACKING_ENABLED = Boolean.parseBoolean("false");
  public static final ClientConfig.ResortArea SKIPLUS_RESORT_AREA = ClientConfig.ResortArea.EU;
  public static final Integer SKIPLUS_RESORT_ID = 94;
}
