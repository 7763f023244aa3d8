/*
 * Forwards Timber logs of WARN priority or higher to Crashlytics, and records the throwable as an
 * exception when one is given.
 */
package fr.zenberel.app;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * Sends warnings and errors to Crashlytics.
 */
public class CrashReportingTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // VERBOSE, DEBUG and INFO rank below WARN and are dropped.
        if (priority < Log.WARN) {
            return;
        }
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
        if (t != null) {
            crashlytics.recordException(t);
        }
    }
}
