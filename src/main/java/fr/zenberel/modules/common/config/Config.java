package fr.zenberel.modules.common.config;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;

/**
 * The app's configuration and its module factories.
 */
public class Config {

    private static final Config instance = new Config();

    private final List<BaseModuleFactory> factories = new ArrayList<>();

    public static Config getInstance() {
        return instance;
    }

    /** Registers the factory of each module type built into the app, once. */
    public synchronized void registerFactories() {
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
        return factories;
    }
}
