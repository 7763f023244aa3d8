package fr.zenberel.modules.runwaymap;

import fr.zenberel.modules.common.config.ClientConfig;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "fr.zenberel.modules.runwaymap";
  public static final String BUILD_TYPE = "release";
  public static final String ZENBEREL_ROOT_URL = "https://cms1.resortbackend.example/app/api";
  public static final Integer APP_ID = Integer.parseInt("2067");
  public static final ClientConfig.CustomerType CUSTOMER_TYPE = ClientConfig.CustomerType.MOUNTAIN;
  public static final ClientConfig.DistanceUnit DEFAULT_DISTANCE_UNIT = ClientConfig.DistanceUnit.METRIC;
  public static final ClientConfig.TemperatureUnit DEFAULT_TEMPERATURE_UNIT = ClientConfig.TemperatureUnit.CELSIUS;
  public static final Integer PARENT_APP_ID = Integer.parseInt("0");
  public static final Boolean SKIPLUS_BACKGROUND_TRACKING_ENABLED = Boolean.parseBoolean("false");
  public static final ClientConfig.ResortArea SKIPLUS_RESORT_AREA = ClientConfig.ResortArea.EU;
  public static final Integer SKIPLUS_RESORT_ID = Integer.parseInt("94");
}
