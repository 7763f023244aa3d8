/*
 * Wraps the FirebaseAnalytics instance for a context as an AnalyticsHelper.Service, so it can be
 * registered among the app's analytics back ends.
 */
package fr.zenberel.app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.zenberel.modules.common.analytics.AnalyticsHelper;

/**
 * Firebase Analytics as the app's analytics service.
 */
public class FirebaseAnalyticsService implements AnalyticsHelper.Service {

    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsService(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
