/*
 * Uploads one local file: uploadFile builds an upload request with the file under the "file"
 * field, addAuthHeaders attaches app key, access token and no-cache headers, and the UPLOAD
 * request type runs it and reports an UploadResult to the callback.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.js.model.UploadResult;

import java.io.File;

public class FileUploader {
    public static final String FILE_FIELD = "file";
    public static final String CACHE_CONTROL_HEADER = "cache-control";
    public static final String NO_CACHE = "no-cache";
    public static final String ACCESS_TOKEN_HEADER = "quavivik-access-token";
    public static final String APP_KEY_HEADER = "quavivik-app-key";
    public FileUploader() {

    }

    public static void uploadFile(final String path, final String accessToken, final RequestCallback3<UploadResult> callback) {
        // A null or empty accessToken falls back to the default token from UploadDefaults.
        final WebRequest model = new APIUploadRequest(TextUtils.isEmpty(accessToken) ? UploadDefaults.getDefaultToken() : accessToken, "")
                .addParam(FILE_FIELD, new File(path));
        addAuthHeaders(model);
        RequestType.UPLOAD.execute(model, UploadResult.class, callback, "", RequestOptions.getDefault());
    }

    private static void addAuthHeaders(WebRequest model) {
        model.addHeader(APP_KEY_HEADER, AccountInfo.getInstance().getAppKey());
        // This header comes from AccountInfo, not from the accessToken argument, so the two tokens
        // can differ.
        model.addHeader(ACCESS_TOKEN_HEADER, AccountInfo.getInstance().getAccessToken());
        model.addHeader(CACHE_CONTROL_HEADER, NO_CACHE);
    }
}
