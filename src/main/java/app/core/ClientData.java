/*
 * Copies a string map into a JSONObject once, at construction. A null map gives an empty object,
 * and toString returns the JSON text.
 */
package app.core;

import org.json.JSONObject;

import java.util.Map;

/**
 * The device and app facts the analytics service is sent once a session; printed as a JSON
 * object.
 */
public class ClientData implements ReportData {
    private final JSONObject fields;

    public ClientData(Map<String, String> fields) {
        this.fields = fields == null ? new JSONObject() : new JSONObject(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
