/*
 * Resolves a string-array resource by its name at run time and fills port placeholders in its
 * entries from system properties.
 */
package app.core;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

/**
 * Reads the app's host arrays (res/values/server.xml) by name. "{port}" in an entry is the
 * stand-in server's port, from the system property {@link HJEnvironment#STUB_PORT}; "{tlsport}" its TLS
 * port, from quavivik.stub.tlsport.
 */
public class ConfigUtil {
    public static String[] getStringArray(Context context, String name) {
        // getIdentifier gives 0 when the package has no array of that name, and that is returned
        // as null.
        int id = context.getResources().getIdentifier(name, "array", context.getPackageName());
        if (id == 0) {
            return null;
        }
        String[] values = context.getResources().getStringArray(id);
        String port = System.getProperty(HJEnvironment.STUB_PORT);
        String tlsPort = System.getProperty("quavivik.stub.tlsport");
        // With no port property the loop never runs, so "{tlsport}" is left in place too;
        // "h:{port}" with port 8080 becomes "h:8080".
        for (int i = 0; port != null && i < values.length; i++) {
            values[i] = values[i].replace("{port}", port);
            if (tlsPort != null) {
                values[i] = values[i].replace("{tlsport}", tlsPort);
            }
        }
        return values;
    }
}
