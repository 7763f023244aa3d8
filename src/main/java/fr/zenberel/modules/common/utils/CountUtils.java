/*
 * Counts app launches in Hawk: each call reads the stored count, taking 0 when none is saved, and
 * stores that count plus one.
 */
package fr.zenberel.modules.common.utils;

import com.orhanobut.hawk.Hawk;

public class CountUtils {

    public static final String APP_LAUNCH_START_COUNT = "APP_LAUNCH_START_COUNT";

    public static void increaseAppLaunchStartCount() {
        Hawk.put(APP_LAUNCH_START_COUNT, Hawk.get(APP_LAUNCH_START_COUNT, 0) + 1);
    }
}
