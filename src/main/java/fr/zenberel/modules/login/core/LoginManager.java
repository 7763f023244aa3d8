package fr.zenberel.modules.login.core;

import android.content.Context;

/**
 * The login module's events, posted on EventBus.
 */
public class LoginManager {

    /** Posted when the user logs out. */
    public static class UserLogoutEvent {
        private final Context context;

        public UserLogoutEvent(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
