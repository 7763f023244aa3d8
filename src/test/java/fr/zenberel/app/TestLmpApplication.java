package fr.zenberel.app;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The host's part: Android starts Firebase's init provider before Application.onCreate, Robolectric does not;
 * and Android's runtime has a default uncaught-exception handler, without which Crashlytics ends the JVM.
 */
public class TestLmpApplication extends LmpApplication_ {

    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
