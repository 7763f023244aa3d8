/*
 * Locates the recorded-session folder under the app's private files directory and empties it.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The files of the recorded sessions.
 */
public class TrackingFileHelper {

    public static File dir(Context context) {
        return new File(context.getFilesDir(), "tracking");
    }

    public static void removeAll(Context context) throws IOException {
        // A missing folder gives null and nothing to do. The first file that cannot be deleted,
        // such as a non-empty subfolder, throws and leaves the rest.
        File[] files = dir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    throw new IOException("Cannot delete " + file);
                }
            }
        }
    }
}
