/*
 * Uploads a local audio or image file: the path is wrapped in a File and attached under "audio" or
 * "image" to a PathApiRequest built from UploadConfig's URL and user token, then sent through
 * RequestExecutor2, which hands an UploadResult to the callback.
 */
package app.core;

import com.quavivik.comment.input.model.UploadResult;

import java.io.File;

public class MediaUploader {

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_IMAGE = 1;

    public static void uploadImage(String path, ResultCallback4<UploadResult> callback) {
         final File file = new File(path);

        RequestExecutor2.INSTANCE.execute(new PathApiRequest(UploadConfig.getImageUploadUrl(), null,
                UploadConfig.getUserToken()).addParam("image", file), UploadResult.class, callback);
    }

    public static void uploadAudio(String path, ResultCallback4<UploadResult> callback) {
        final File file = new File(path);

        RequestExecutor2.INSTANCE.execute(new PathApiRequest(UploadConfig.getAudioUploadUrl(), null,
                UploadConfig.getUserToken()).addParam("audio", file), UploadResult.class, callback);
    }

    /**
     * Any type other than TYPE_AUDIO (0) or TYPE_IMAGE (1) does nothing, and the callback is then
     * never invoked.
     */
    public static void upload(String path, int type, ResultCallback4<UploadResult> callback) {
        if (type == TYPE_AUDIO) {
            uploadAudio(path, callback);
        } else if (type == TYPE_IMAGE) {
            uploadImage(path, callback);
        }
    }
}
