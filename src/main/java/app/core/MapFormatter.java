/*
 * Builds a new map with the keys exception_type, throw_name and trace_name for the params of an
 * error event. Null values are kept as given.
 */
package app.core;

import java.util.HashMap;

/**
 * Puts the details of an exception report into the params of an error event.
 */
public class MapFormatter {

    public static HashMap<String, String> buildMap(String exceptionType, String throwName, String traceName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("exception_type", exceptionType);
        map.put("throw_name", throwName);
        map.put("trace_name", traceName);
        return map;
    }
}
