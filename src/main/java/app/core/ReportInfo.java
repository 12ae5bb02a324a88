/*
 * Wraps the given string fields in a JSONObject once, at construction, and prints that object as
 * its text. A null map gives an empty object.
 */
package app.core;

import org.json.JSONObject;

import java.util.Map;

/**
 * The session report that asks the analytics service for the log settings; printed as a JSON
 * object.
 */
public class ReportInfo implements RequestInfo {
    private final JSONObject fields;

    public ReportInfo(Map<String, String> fields) {
        this.fields = fields == null ? new JSONObject() : new JSONObject(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
