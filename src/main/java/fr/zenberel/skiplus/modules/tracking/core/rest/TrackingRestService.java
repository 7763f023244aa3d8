/*
 * Static helpers send JSON requests to the server URL stored in ConfigHelper, and one shared
 * Jackson mapper reads replies while ignoring unknown properties. Callers build the expected type
 * with type and pass it to get or send. send resolves the path against the server URL, writes the
 * body if there is one, turns any non-2xx status into an IOException and disconnects in every
 * case. An instance is only needed to empty the folder given by tmpDir.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;

/**
 * Calls the SkiPlus platform server set in ConfigHelper.
 */
public class TrackingRestService {

    private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Context context;

    public TrackingRestService(Context context) {
        this.context = context;
    }

    public static <T> T get(String path, JavaType type) throws IOException {
        return send("GET", path, null, type);
    }

    /** Sends body as JSON (none when null) and reads the answer as type (none when null). */
    public static <T> T send(String method, String path, Object body, JavaType type) throws IOException {
        String serverUrl = ConfigHelper.getInstance(null).getServerUrl();
        if (serverUrl == null) {
            throw new IOException("No SkiPlus server set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(serverUrl), path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            mapper.writeValue(connection.getOutputStream(), body);
        }
        try {
            // Integer division keeps only the status class, so 200 to 299 pass while 304 or 404
            // throw with the method, path and code.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return type == null ? null : mapper.readValue(in, type);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static JavaType type(Class<?> element, boolean list) {
        // With list true the result is List of element; for example, type(Station.class, true)
        // reads a JSON array of stations. With list false it is element itself.
        return list ? mapper.getTypeFactory().constructCollectionType(java.util.List.class, element) : mapper.constructType(element);
    }

    /** The folder of files waiting to be sent. */
    public static File tmpDir(Context context) {
        return new File(context.getCacheDir(), "tracking_tmp");
    }

    public void eraseTmpFiles() {
        File[] files = tmpDir(context).listFiles();
        // listFiles gives null when the folder is missing or unreadable, leaving nothing to erase;
        // failed deletions are ignored.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
