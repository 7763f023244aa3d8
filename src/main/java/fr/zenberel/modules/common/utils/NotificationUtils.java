/*
 * Creates the "default" notification channel, named with the app's label and given default
 * importance. Channels exist only from Android O, so older versions skip the call. Creating it
 * again with the same id adds no second channel.
 */
package fr.zenberel.modules.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils {

    public static final String DEFAULT_CHANNEL_ID = "default";

    public static void createBaseNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
