/*
 * Shared string constants used as keys and values in response data, for example "return_code",
 * "result", "status", and the "success" and "fail" markers.
 */
package app.core;

public class ResponseKeys {
    public static final String FAIL = "fail";
    public static final String TYPE = "type";
    public static final String RETURN_CODE = "return_code";
    public static final String SUCCESS = "success";
    public static final String RESULT = "result";
    public static final String SOURCE = "source";
    public static final String MAIN_LOGIN = "main_login";
    public static final String STATUS = "status";
}
