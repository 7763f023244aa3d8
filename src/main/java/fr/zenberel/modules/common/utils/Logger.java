/*
 * Forwards debug, info and warning messages to Timber; warn passes the throwable along so its
 * stack trace is logged with the message.
 */
package fr.zenberel.modules.common.utils;

import timber.log.Timber;

public class Logger {

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void info(String message) {
        Timber.i(message);
    }

    public static void warn(String message, Throwable t) {
        Timber.w(t, message);
    }
}
