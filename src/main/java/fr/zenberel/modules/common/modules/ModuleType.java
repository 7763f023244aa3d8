package fr.zenberel.modules.common.modules;

/**
 * The app's module types, each with the class of its factory.
 */
public enum ModuleType {
    SKI_PLUS("fr.zenberel.modules.skiplus.ModuleSkiPlusFactory");

    public final String factoryClassName;

    ModuleType(String factoryClassName) {
        this.factoryClassName = factoryClassName;
    }
}
