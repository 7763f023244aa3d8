/*
 * Holds the build's client settings in one process-wide instance. set stores it and getInstance
 * returns it; getInstance gives null until set is called. The fields are final but boxed, so any
 * of them may be null. isDev reads a null deployment as not DEV. isNotResort reads a null resort
 * id as no resort. isBackgroundTrackingEnabled reads a null flag as disabled. Deployment is the
 * only enum here with two values, DEV and LIVE.
 */
package fr.zenberel.modules.common.config;

/**
 * The build's client configuration (values from BuildConfig), set once at app start.
 */
public class ClientConfig {

    public enum CustomerType { MOUNTAIN }

    public enum DistanceUnit { METRIC }

    public enum TemperatureUnit { CELSIUS }

    public enum ResortArea { EU }

    public enum Deployment { DEV, LIVE }

    public enum Platform { MOBILE }

    public enum Mode { APP }

    private static ClientConfig instance;

    public final Integer parentAppId;
    public final Integer appId;
    public final String rootUrl;
    public final CustomerType customerType;
    public final Integer skiPlusResortId;
    public final Boolean backgroundTrackingEnabled;
    public final ResortArea resortArea;
    public final DistanceUnit defaultDistanceUnit;
    public final TemperatureUnit defaultTemperatureUnit;
    public final Mode mode;
    public final Platform platform;
    public final Deployment deployment;

    public ClientConfig(Integer parentAppId, Integer appId, String rootUrl, CustomerType customerType, Integer skiPlusResortId,
                        Boolean backgroundTrackingEnabled, ResortArea resortArea, DistanceUnit defaultDistanceUnit,
                        TemperatureUnit defaultTemperatureUnit, Mode mode, Platform platform, Deployment deployment) {
        this.parentAppId = parentAppId;
        this.appId = appId;
        this.rootUrl = rootUrl;
        this.customerType = customerType;
        this.skiPlusResortId = skiPlusResortId;
        this.backgroundTrackingEnabled = backgroundTrackingEnabled;
        this.resortArea = resortArea;
        this.defaultDistanceUnit = defaultDistanceUnit;
        this.defaultTemperatureUnit = defaultTemperatureUnit;
        this.mode = mode;
        this.platform = platform;
        this.deployment = deployment;
    }

    /**
     * Replaces any earlier instance, so readers such as SettingsManager see whatever was set last.
     */
    public static void set(ClientConfig config) {
        instance = config;
    }

    public static ClientConfig getInstance() {
        return instance;
    }

    public boolean isDev() {
        return deployment == Deployment.DEV;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Deployment getDeployment() {
        return deployment;
    }

    /** A build without a SkiPlus resort id serves every station, not one resort. */
    public boolean isNotResort() {
        // Examples: null, 0 and -3 all mean no resort, while 12 means a single resort.
        return skiPlusResortId == null || skiPlusResortId <= 0;
    }

    public boolean isBackgroundTrackingEnabled() {
        // Boolean.TRUE.equals gives false for null, so an unset flag reads as disabled without
        // unboxing null.
        return Boolean.TRUE.equals(backgroundTrackingEnabled);
    }
}
