/*
 * Holds the outcome of one API call in public, mutable fields: the status code, the typed payload,
 * response headers, a success flag, a timestamp, a message and an optional exception.
 */
package app.core;

import java.util.Map;

public class ApiResult<T> {
    public int code;//状态码
    public T data;//接口数据
    public Map<String, String> headers;//响应头
    public boolean success;//是否请求成功
    public Exception error;//异常
    public long timestamp; //时间戳

    public String message;//消息

    /**
     * Leaves error null. Use the seven-argument constructor to attach the exception that caused a
     * failure.
     */
    public ApiResult(int code, T data,
                     Map<String, String> headers, boolean success,
                     long timestamp, String message) {
        this.code = code;
        this.data = data;
        this.headers = headers;
        this.success = success;
        this.timestamp = timestamp;
        this.message = message;
    }

    public ApiResult(int code, T data,
                     Map<String, String> headers, boolean success,
                     long timestamp, String message, Exception error) {
        this.code = code;
        this.data = data;
        this.headers = headers;
        this.success = success;
        this.timestamp = timestamp;
        this.message = message;
        this.error = error;
    }
}
