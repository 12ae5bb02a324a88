/*
 * Uploads an image for a JS bridge request. When the request's uri is a local image id, it looks
 * up the real file path in ValueStore, compresses the image in a BackgroundTask, and uploads the
 * result to the request's URL. It then reports either the published URL or an error message to the
 * request's success or fail callback. The status-0 reply to callbackId is sent straight away,
 * before the upload ends. That reply is also sent when the uri is not a local image id, in which
 * case nothing is uploaded.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.interfaces.http.hj.AbsRequestData;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.model.UploadResult;

public class FileUploadHandler implements JsModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallback
            callback) {
        final FileUploadImageData imageData = (FileUploadImageData) data;

        String localId = imageData.getUri();
        // Uris without this prefix, and a null uri, are skipped silently but still get the success
        // reply below.
        if (localId != null && localId.startsWith("hjlocalresource://imageid")) {
            // ValueStore maps the local id to the file path that the upload reads.
            uploadImage(imageData, ValueStore.get(localId), imageData.getURL(), callback);
        }

        String statusJson = JsResponseBuilder.createBuilder()
                .setStatus(0)
                .setMessage("success")
                .build();
        JsBridge2.callJSMethod(callback, callbackId, statusJson);
    }

    private void uploadImage(final FileUploadImageData imageData, final String localResourcePath,
                             final String url, final JSCallback callback) {
        // The path passed here comes back as params in doInBackground. The value doInBackground
        // returns is handed to onPostExecute, which starts the upload.
        AsyncTaskRunner.execute(new BackgroundTask(localResourcePath) {
            @Override
            protected Object doInBackground(Object params) {
                String path = (String) params;
                return compressImage(path);
            }

            @Override
            protected void onPostExecute(Object result) {
                upload((String) result);
            }

            //压缩图片
            protected String compressImage(String path) {
                // Uses the captured localResourcePath, which holds the same value as the path
                // argument passed in as params.
                return ImageCompressor.compressIfNeeded(localResourcePath);
            }

            //上传图片
            protected void upload(String compressedPath) {
                // A null or empty compression result falls back to uploading the original file.
                FileUploader.uploadFile(TextUtils.isEmpty(compressedPath) ? localResourcePath :
                                compressedPath,
                        url, new RequestCallback3() {
                            @Override
                            public boolean onRequestFail(AbsRequestData data, int errorCode) {
                                return handleFailure((UploadResult) data, errorCode);
                            }

                            @Override
                            public void onRequestSuccess(AbsRequestData data, int resultCode) {
                                handleSuccess((UploadResult) data, resultCode);
                            }

                            // Runs the RequestCallback3 default first. Success needs a non-null
                            // result with a non-empty data list, and only the first entry's
                            // publishUrl is sent, as field "url". Anything else goes to the fail
                            // callback with status -1.
                            public void handleSuccess(UploadResult resultData, int resultCode) {
                                super.onRequestSuccess(resultData, resultCode);
                                if (resultData != null && resultData.getData() != null &&
                                        resultData.getData().size() > 0) {
                                    Logger5.log("upload success" + resultData);
                                    String successJson = JsResponseBuilder.createBuilder()
                                            .putField("url", resultData.getData().get(0)
                                                    .getPublishUrl())
                                            .build();
                                    JsBridge2.callJSMethod(callback, imageData
                                            .getSuccessCallback(), successJson);
                                } else {
                                    // The message is the result code as text when there is no
                                    // result. Otherwise it is status followed directly by message,
                                    // so status 500 with "error" gives "500error".
                                    String message = resultData == null ? "" + resultCode :
                                            resultData.getStatus() + resultData.getMessage();
                                    Logger5.log("upload fail" + message);
                                    String failJson = JsResponseBuilder.createBuilder()
                                            .setStatus(-1)
                                            .setMessage(message)
                                            .build();
                                    JsBridge2.callJSMethod(callback, imageData.getFailCallback(),
                                            failJson);
                                }
                            }

                            // Builds the fail reply the same way handleSuccess does for an empty
                            // result, then returns true from onRequestFail.
                            public boolean handleFailure(UploadResult resultData, int resultCode) {
                                super.onRequestFail(resultData, resultCode);
                                String message = resultData == null ? "" + resultCode : resultData
                                        .getStatus() + resultData.getMessage();
                                Logger5.log("upload fail" + message);
                                String failJson = JsResponseBuilder.createBuilder()
                                        .setStatus(-1)
                                        .setMessage(message)
                                        .build();
                                JsBridge2.callJSMethod(callback, imageData.getFailCallback(),
                                        failJson);
                                return true;
                            }
                        });
            }
        });
    }
}
