/*
 * An eagerly built Config holds the parsed app_config.json and the module factories.
 * registerFactories creates one factory per ModuleType through the no-argument constructor of the
 * class named by factoryClassName. load parses the asset into AppConfig and ignores unknown JSON
 * properties. Lookups walk these lists in order and return the first match or null. Until load
 * succeeds, AppConfig has tracking off and no sources.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;

/**
 * The app's configuration (the asset app_config.json: its sources and settings) and its module factories.
 */
public class Config {

    public static class AppConfig {
        public boolean backgroundTrackingEnabled;
        public List<Source> sources = new ArrayList<>();

        public boolean isBackgroundTrackingEnabled() {
            return backgroundTrackingEnabled;
        }
    }

    private static final Config instance = new Config();

    private final List<BaseModuleFactory> factories = new ArrayList<>();
    private AppConfig appConfig = new AppConfig();
    private Context loadedFor;

    public static Config getInstance() {
        return instance;
    }

    /** Reads the app's configuration, once per application. */
    public synchronized void load(Context context) throws IOException {
        // Compares by reference with the application context, so a second call for the same
        // application returns at once.
        if (loadedFor == context.getApplicationContext()) {
            return;
        }
        try (InputStream in = context.getAssets().open("app_config.json")) {
            appConfig = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(in, AppConfig.class);
        }
        // Set only after a successful parse. An exception keeps the previous AppConfig and lets
        // the next call try again.
        loadedFor = context.getApplicationContext();
    }

    /** Registers the factory of each module type built into the app. */
    public synchronized void registerFactories() {
        // Clearing first stops repeated registration from adding a second factory for a type.
        factories.clear();
        for (ModuleType type : ModuleType.values()) {
            try {
                factories.add((BaseModuleFactory) Class.forName(type.factoryClassName).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Logger.warn("No factory for " + type, e);
            }
        }
    }

    public List<BaseModuleFactory> getFactories() {
        // The live list, in ModuleType.values() order, not a copy.
        return factories;
    }

    public BaseModuleFactory getFactory(ModuleType type) {
        for (BaseModuleFactory factory : factories) {
            if (factory.getType() == type) {
                return factory;
            }
        }
        return null;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Source getFirstSourceForKey(ModuleType type) {
        // Configuration order decides the result: of two sources of one type, the earlier is
        // returned.
        for (Source source : appConfig.sources) {
            if (source.type == type) {
                return source;
            }
        }
        return null;
    }
}
