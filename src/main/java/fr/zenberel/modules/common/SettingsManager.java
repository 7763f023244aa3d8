/*
 * A singleton bean over Hawk storage. initDefaultValues writes the build's default distance and
 * temperature units, as enum names, only under keys that are still absent, so a stored choice
 * survives. getSelectedLocale reads the selected locale as a language tag. ClientConfig must be
 * set before initDefaultValues runs.
 */
package fr.zenberel.modules.common;

import com.orhanobut.hawk.Hawk;

import java.util.Locale;

import org.androidannotations.annotations.EBean;

import fr.zenberel.modules.common.config.ClientConfig;

/**
 * The user's settings, kept in Hawk.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SettingsManager {

    public static final String DISTANCE_UNIT = "SETTINGS_DISTANCE_UNIT";
    public static final String TEMPERATURE_UNIT = "SETTINGS_TEMPERATURE_UNIT";
    public static final String SELECTED_LOCALE = "SETTINGS_SELECTED_LOCALE";

    /** Stores the build's default units unless the user chose others. */
    public void initDefaultValues() {
        if (!Hawk.contains(DISTANCE_UNIT)) {
            Hawk.put(DISTANCE_UNIT, ClientConfig.getInstance().defaultDistanceUnit.name());
        }
        if (!Hawk.contains(TEMPERATURE_UNIT)) {
            Hawk.put(TEMPERATURE_UNIT, ClientConfig.getInstance().defaultTemperatureUnit.name());
        }
    }

    public Locale getSelectedLocale() {
        String tag = Hawk.get(SELECTED_LOCALE);
        // With no stored tag, the device's current default locale is used.
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }
}
