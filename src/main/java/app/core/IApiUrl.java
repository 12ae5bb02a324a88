/*
 * One call per API kind: the type string picks the base URL.
 */
package app.core;

/**
 * Gives the base URL of a kind of API ("node", "pay", "pay_return", "comment_upload_image"...)
 * in the current environment.
 */
public interface IApiUrl {
    String getApiUrl(String type);
}
