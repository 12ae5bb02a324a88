/*
 * Watches microphone volume for a JS bridge request. It starts AudioRecorder2 writing to a fixed
 * temp file, replies status 0 to callbackId, and polls the amplitude on the main looper every
 * getFrequency() ms, sending each reading as "amplitude" to the request's change callback. Polling
 * stops once AudioRecorder2 reports it is no longer recording. The request, context and callback
 * sit in fields the poll reads, so a later process call replaces them.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;

public class VolumeWatchHandler implements JsModelProcessor {

    // 音量文件名
    public static String VOLUME_FILE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/HJApp/temp/audio/volume.amr";
    /**
     * Set by process and read by pollRunnable on every tick.
     */
    private DeviceStartWatchMicVolumeData data;
    private Context context;
    private String callbackId;
    private JSCallback callback;

    public static final String AMPLITUDE_KEY = "amplitude";

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallback callback) {

        this.data = (DeviceStartWatchMicVolumeData) data;
        this.context = context;
        this.callbackId = callbackId;
        this.callback = callback;

        AudioRecorder2.getInstance(context).startRecordingNamed(VOLUME_FILE_PATH);

        // The first reading comes one interval after start; with a frequency of 100, that is after
        // 100 ms.
        handler.postDelayed(pollRunnable, this.data.getFrequency());

        String statusJson = JsResponseBuilder.createBuilder()
                .setStatus(0)
                .setMessage("success")
                .build();
        JsBridge2.callJSMethod(callback, callbackId, statusJson);
    }

    /**
     * Bound to the main looper, so every poll runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            double drawingSize = AudioRecorder2.getInstance(context).getAmplitude();
            try {
                String amplitudeJson = JsResponseBuilder.createBuilder()
                        .putField(AMPLITUDE_KEY, drawingSize)
                        .build();
                JsBridge2.callJSMethod(callback, data.getOnChangeCallback(), amplitudeJson, true);
            } catch(OutOfMemoryError e) {
                // Out of memory while building the reading sends status −1 to the fail callback,
                // and polling goes on.
                e.printStackTrace();
                String failJson = JsResponseBuilder.createBuilder()
                        .setStatus(-1)
                        .setMessage(e.getMessage())
                        .build();
                JsBridge2.callJSMethod(callback, data.getFailCallback(), failJson);
            }
            // Reschedules only while recording. Once recording stops elsewhere, the loop ends at
            // its next tick, and any pending copy is removed.
            if (AudioRecorder2.getInstance(context).isRecording()) {
                handler.postDelayed(pollRunnable, data.getFrequency());
            } else {
                handler.removeCallbacks(pollRunnable);
            }
        }
    };

}
