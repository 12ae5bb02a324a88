/*
 * Looks up upload and default endpoint URLs by key through RequestExecutor2, and reads the current
 * user's token from UserSession.
 */
package app.core;

public class UploadConfig {
    public static String getImageUploadUrl() {
        return RequestExecutor2.INSTANCE.getUrl("comment_upload_image");
    }

    public static String getAudioUploadUrl() {
        return RequestExecutor2.INSTANCE.getUrl("comment_upload_audio");
    }

    public static String getDefaultUrl() {
        return RequestExecutor2.INSTANCE.getUrl("default");
    }

    public static String getUserToken() {
        return UserSession.getInstance().getToken();
    }
}
