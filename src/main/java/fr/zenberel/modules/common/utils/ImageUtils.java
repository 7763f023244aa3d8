/*
 * Installs one process-wide Picasso built on the application context. picassoReady, checked under
 * the class lock, turns later calls into no-ops.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ImageUtils {

    private static boolean picassoReady;

    public static synchronized void initPicasso(Context context) {
        // Picasso accepts its singleton once per process
        if (!picassoReady) {
            Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
            picassoReady = true;
        }
    }
}
