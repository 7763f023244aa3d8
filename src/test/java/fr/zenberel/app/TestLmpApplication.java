package fr.zenberel.app;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The host's part: Android starts Firebase's init provider before Application.onCreate, Robolectric does not.
 */
public class TestLmpApplication extends LmpApplication_ {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
