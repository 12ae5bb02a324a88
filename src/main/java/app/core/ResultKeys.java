/*
 * String constants for result data: keys for main login, type, return code, source, result and
 * status, and the values success and fail.
 */
package app.core;

public class ResultKeys {
    public static final String MAIN_LOGIN_KEY = "main_login";
    public static final String TYPE_KEY = "type";
    public static final String RETURN_CODE_KEY = "return_code";
    public static final String FAIL_VALUE = "fail";
    public static final String SUCCESS_VALUE = "success";
    public static final String SOURCE_KEY = "source";
    public static final String RESULT_KEY = "result";
    public static final String STATUS_KEY = "status";
}
