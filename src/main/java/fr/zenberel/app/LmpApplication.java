/*
 * Boots the Android app process. onCreate publishes a ClientConfig built from BuildConfig
 * constants, then sets up time zones, key-value storage, locale, crash reporting (outside dev),
 * logging, cache, settings, images, location, animations, analytics and every registered module
 * factory. The order matters because later steps read ClientConfig.getInstance(). onTerminate
 * releases the location client and cache database that onCreate set up, while attachBaseContext
 * installs MultiDex before onCreate runs.
 */
package fr.zenberel.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.app.analytics.FirebaseAnalyticsService;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.userpreference.HawkJacksonParser;
import fr.zenberel.modules.common.utils.CountUtils;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.LottieUtil;
import fr.zenberel.modules.common.utils.NotificationUtils;

import net.danlew.android.joda.JodaTimeAndroid;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import timber.log.Timber;

@EApplication
public class LmpApplication extends Application {

    /**
     * Becomes true in onCreate right after ClientConfig is published, and nothing in this class
     * resets it.
     */
    public boolean appLaunched = false;

    /**
     * Both beans are injected by the AndroidAnnotations-generated subclass, so they can be used in
     * onCreate and onTerminate.
     */
    @Bean
    LocationManager locationManager;

    @Bean
    SettingsManager settingsManager;

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationUtils.createBaseNotificationChannels(this);
        
        // This must come first because the isDev check below and the crash-reporting keys read
        // ClientConfig.getInstance().
        ClientConfig.set(new ClientConfig(BuildConfig.PARENT_APP_ID, BuildConfig.APP_ID, BuildConfig.ZENBEREL_ROOT_URL, BuildConfig.CUSTOMER_TYPE, BuildConfig.SKIPLUS_RESORT_ID, BuildConfig.SKIPLUS_BACKGROUND_TRACKING_ENABLED, BuildConfig.SKIPLUS_RESORT_AREA, BuildConfig.DEFAULT_DISTANCE_UNIT, BuildConfig.DEFAULT_TEMPERATURE_UNIT, ClientConfig.Mode.APP, BuildConfig.PLATFORM, BuildConfig.DEPLOYMENT));

        appLaunched = true;

        JodaTimeAndroid.init(this);

        Hawk.init(this)
                .setEncryption(new NoEncryption())
                .setParser(new HawkJacksonParser())
                .build();

        // Applies the locale saved in SettingsManager to the application context before any module
        // factory builds UI.
        LanguageHelper.init(getApplicationContext(), SettingsManager_.getInstance_(this).getSelectedLocale());

        // Crashlytics and Bugsnag are only started for non-dev configurations, so dev builds send
        // no crash reports.
        if (!ClientConfig.getInstance().isDev()) {
            // Crashlytics
            FirebaseCrashlytics fc = FirebaseCrashlytics.getInstance();
            fc.setCrashlyticsCollectionEnabled(true);
            // These keys tag every Crashlytics report with the package name and the platform and
            // deployment enum names.
            fc.setCustomKey("package", getApplicationContext().getPackageName());
            fc.setCustomKey("platform", ClientConfig.getInstance().getPlatform().name());
            fc.setCustomKey("deployment", ClientConfig.getInstance().getDeployment().name());

            // Bugsnag
            Configuration configuration = Configuration.load(this);
            configuration.addMetadata("lmpInfo", "appId", ClientConfig.getInstance().appId);
            configuration.addMetadata("lmpInfo", "appVersion", BuildConfig.VERSION_NAME);
            configuration.addMetadata("lmpInfo", "gitCommitHash", getString(R.string.git_commit_hash));
            configuration.addMetadata("lmpInfo", "gitBranch", getString(R.string.git_branch));
            configuration.setAppType(ClientConfig.getInstance().getPlatform().toString());
            configuration.setReleaseStage(ClientConfig.getInstance().getDeployment().toString());
            configuration.setAppVersion(getString(R.string.source_version));
            // The Bugsnag version code is fixed at 1, while the version string comes from the
            // source_version resource.
            configuration.setVersionCode(1);
            Bugsnag.start(this, configuration);
        }
        // Timber plugins
        Timber.tag("ResortApp");
        // Timber.tag only applies to the next log call, so the CrashReportingTree planted here
        // receives all later logs.
        Timber.plant(new CrashReportingTree());

        // Enable debugger for web view
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            // This only runs when the manifest marks the app debuggable, which lets WebView
            // content be inspected from a desktop browser.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CountUtils.increaseAppLaunchStartCount();
        CacheManager.init(this);
        settingsManager.initDefaultValues();

        ImageUtils.initPicasso(this);

        // Init location
        locationManager.connectLocationClient();


        LottieUtil.init();

        //Initiate common analytics service
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        try {
            // If the analytics service fails to build, the failure is logged as a warning and
            // startup continues without it.
            analyticsHelper.addService(new FirebaseAnalyticsService(this));
        } catch (Exception e) {
            Logger.warn("Add Google Analytics", e);
        }

        // Register all factory
        Config.getInstance().registerFactories();

        // This runs last, after registerFactories, so each factory's onAppCreate sees config,
        // cache, settings, location and analytics already initialized.
        for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
            factory.onAppCreate(this);
        }
    }


    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this cleanup is not
        // guaranteed to run.
        super.onTerminate();

        // Stop location service
        locationManager.disconnectLocationClient();

        // Db
        closeCacheDatabase();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded during startup.
        MultiDex.install(this);
    }


    private void closeCacheDatabase() {
        // This closes the database that CacheManager.init opened in onCreate.
        CacheManager.getInstance().closeDb();
    }

}
