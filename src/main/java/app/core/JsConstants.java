/*
 * Shared string constants: a local-resource URL prefix, an app name for JS, suffixes for success,
 * cancel and fail callback names, and keys for audio, image, local-id and URL values.
 */
package app.core;

public class JsConstants {

    public static final String LOCAL_RESOURCE_PREFIX = "hjlocalresource://";
    public static final String JS_APP_NAME = "HJApp";
    public static final String SUCCESS_CALLBACK_SUFFIX = "_success_callback";
    public static final String CANCEL_CALLBACK_SUFFIX = "_cancel_callback";
    public static final String FAIL_CALLBACK_SUFFIX = "_fail_callback";
    public static final String AUDIO_ID_KEY = "audioid";
    public static final String IMAGE_ID_KEY = "imageid";
    public static final String LOCAL_IDS_KEY = "localIds";
    public static final String URL_KEY = "url";
}
