/*
 * Stops audio recording for a JS bridge request. It saves the request's success, fail and cancel
 * callback names in CallbackRegistry, stops the shared AudioRecorder2, and replies status 0 to
 * callbackId. If a file path comes back, it stores the path in ValueStore under a local audio id
 * and sends that id as "localIds" to the success callback. If no path comes back, it sends a
 * plain-text message to the fail callback.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.FileStopRecordData;

public class RecordStopHandler implements JsModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData data, String callbackId,
                        JSCallback callback) {
        FileStopRecordData stopRecordData = (FileStopRecordData) data;
        // Keys take the form "RecordStopHandler_success_callback", so each new request overwrites
        // the entries of the one before.
        CallbackRegistry.getInstance().getMap().put(RecordStopHandler.class.getSimpleName() +
                        "_success_callback",
                stopRecordData.getSuccessCallback());
        CallbackRegistry.getInstance().getMap().put(RecordStopHandler.class.getSimpleName() +
                        "_fail_callback",
                stopRecordData.getFailCallback());
        CallbackRegistry.getInstance().getMap().put(RecordStopHandler.class.getSimpleName() +
                        "_cancel_callback",
                stopRecordData.getCancelCallback());
        // The status reply below goes out whatever this returns; only the path's emptiness picks
        // the callback.
        String audioPath = AudioRecorder2.getInstance(context).stopRecording();

        String statusJson = JsResponseBuilder.createBuilder()
                .setStatus(0)
                .setMessage("success")
                .build();
        JsBridge2.callJSMethod(callback, callbackId, statusJson);

        if (!TextUtils.isEmpty(audioPath)) {
            // The id is the prefix plus a hash of the path, and ValueStore maps the id back to the
            // real path.
            String localAudioPath = "hjlocalresource://audioid" + Md5Util2.hasher
                    .hash(audioPath);
            ValueStore.put(localAudioPath, audioPath);
            String successJson = JsResponseBuilder.createBuilder()
                    .putField("localIds", localAudioPath)
                    .build();
            // The callback name is read back from the registry entries written above.
            JsBridge2.callJSMethod(callback, (String) CallbackRegistry.getInstance().getMap().get
                    (RecordStopHandler.class.getSimpleName() + "_success_callback"), successJson);
        } else {
            // The fail payload is plain text, not JSON built with JsResponseBuilder.
            JsBridge2.callJSMethod(callback, (String) CallbackRegistry.getInstance().getMap().get
                    (RecordStopHandler.class.getSimpleName() + "_fail_callback"),
                    "audio path is empty");
        }
    }
}
