/*
 * Signs the user out locally by deleting the stored user id.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;

public class UserHelper {

    public static void removeCurrentUser(Context context) {
        ConfigHelper.getInstance(context).setCurrentUserId(null);
    }
}
