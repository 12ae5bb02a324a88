/*
 * Builds the JSON string returned to web pages through chained setters. The build method
 * serializes it with Gson in one of three shapes, then clears all state so the same builder can be
 * reused.
 */
package app.core;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class JsResponseBuilder {
    public static final String KEY_DATA = "data";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_STATUS = "status";
    List<ConcurrentHashMap<String, Object>> maps;
    ConcurrentHashMap<String, Object> fields;
    ConcurrentHashMap<String, Object> dataFields;
    List<Object> items;
    Object data;

    private JsResponseBuilder() {
        maps = new ArrayList();
        fields = new ConcurrentHashMap();
        dataFields = new ConcurrentHashMap();
        items = new ArrayList();
        data = null;
    }

    public static JsResponseBuilder createBuilder() {
        return new JsResponseBuilder();
    }

    public JsResponseBuilder setStatus(int status) {
        put(fields, KEY_STATUS, Integer.valueOf(status));
        return this;
    }

    public JsResponseBuilder setMessage(String message) {
        put(fields, KEY_MESSAGE, message);
        return this;
    }

    public JsResponseBuilder putField(String name, Object value) {
        put(dataFields, name, value);
        return this;
    }

    public JsResponseBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public JsResponseBuilder addItem(Object item) {
        items.add(item);
        return this;
    }

    /**
     * ConcurrentHashMap rejects null keys and values. So a null key is dropped, and a null value
     * is stored as an empty string.
     */
    private void put(ConcurrentHashMap<String, Object> map, String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (map != null) {
            map.put(key, value);
        }
    }

    /**
     * When a status is set, the output is an envelope whose data is the setData object, or, if
     * that is absent, the putField map even when empty. For example,
     * setStatus(0).putField("p","x") gives status 0 with data {p: x}. Without a status, a
     * non-empty putField map is sent bare; otherwise the addItem list is sent as an array. In both
     * of those cases setData is ignored.
     */
    public String build() {
        String response;
        if (fields.containsKey(KEY_STATUS)) {
            if (data == null) {
                put(fields, KEY_DATA, dataFields);
            } else {
                put(fields, KEY_DATA, data);
            }
            response = new Gson().toJson(fields);
        } else if (dataFields.size() > 0) {
            response = new Gson().toJson(dataFields);
        } else {
            response = new Gson().toJson(items);
        }
        Logger.log(response);
        fields.clear();
        dataFields.clear();
        items.clear();
        data = null;
        return response;
    }
}
