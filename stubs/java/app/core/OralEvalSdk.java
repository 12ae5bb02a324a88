/*
 * startEvaluation runs each Engine on its own thread, which records until stop() clears a volatile
 * flag. Only then is the score built, so onStop always comes after recording ends and always gives
 * UserAction as the reason.
 */
package app.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the oral-evaluation SDK's entry point (the SDK and its scoring servers are not
 * served): a plain engine that records the microphone (16 kHz mono PCM), reports the audio and the
 * volume, and when stopped scores each word of the sample by how long the user spoke, as the JSON
 * {"recognizeSentences":[{"score":0..100,"recognizeWords":[{"text","score":0..10,"type"}]}]}.
 */
public final class OralEvalSdk {

    private static final int SAMPLE_RATE = 16000;
    /** Speech time a word needs for the full score. */
    private static final int MILLIS_PER_WORD = 300;
    private static final double VOICE_RMS = 500;

    private OralEvalSdk() {
    }

    public static final class OralEvalParams {
        final String sample;
        int timeout;

        public OralEvalParams(String sample) {
            this.sample = sample;
        }

        /**
         * Both flags are ignored in this stub. The timeout set below is stored but never read, so
         * no evaluation ends by itself.
         */
        public void setFirstFlag(boolean flag) {
        }

        public void setSecondFlag(boolean flag) {
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    /**
     * Always reports NOERROR without using the context or the directory; no offline engine is
     * loaded.
     */
    public static IOralEvalSDK.OfflineSDKError initOfflineSdk(Context context, String dir) {
        return IOralEvalSDK.OfflineSDKError.NOERROR;
    }

    public static IOralEvalSDK startEvaluation(Context context, OralEvalParams params, IOralEvalSDK.ICallback callback) {
        Engine engine = new Engine(params.sample, callback);
        new Thread(engine, "oral-eval").start();
        return engine;
    }

    private static final class Engine implements IOralEvalSDK, Runnable {
        private final String sample;
        private final ICallback callback;
        private volatile boolean running = true;

        Engine(String sample, ICallback callback) {
            this.sample = sample == null ? "" : sample;
            this.callback = callback;
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 3200);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
            } catch (RuntimeException e) {
                callback.onError(this, new SDKError(SDKError.Category.Device, 0, e), OfflineSDKError.NOERROR);
                return;
            }
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                callback.onError(this, new SDKError(SDKError.Category.Device, 0, null), OfflineSDKError.NOERROR);
                return;
            }
            long voicedSamples = 0;
            byte[] buffer = new byte[size];
            record.startRecording();
            callback.onStart(this, record.getAudioSessionId());
            while (running) {
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                callback.onAudioData(this, buffer, 0, read);
                double sum = 0;
                for (int i = 0; i + 1 < read; i += 2) {
                    short s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                    sum += s * s;
                }
                double rms = Math.sqrt(sum / Math.max(1, read / 2));
                callback.onVolume(this, (int) Math.min(100, rms * 100 / Short.MAX_VALUE * 4));
                if (rms >= VOICE_RMS) {
                    voicedSamples += read / 2;
                }
            }
            record.stop();
            record.release();
            callback.onStop(this, score(voicedSamples * 1000 / SAMPLE_RATE), false, null, EndReason.UserAction);
        }

        private String score(long voicedMillis) {
            String[] tokens = sample.trim().split("\\s+");
            int wordCount = 0;
            for (String token : tokens) {
                if (token.matches(".*[\\p{L}\\p{N}].*")) {
                    wordCount++;
                }
            }
            float wordScore = wordCount == 0 ? 0
                    : Math.min(10f, 10f * voicedMillis / (wordCount * (float) MILLIS_PER_WORD));
            List<Map<String, Object>> words = new ArrayList<>();
            for (String token : tokens) {
                if (token.isEmpty()) {
                    continue;
                }
                boolean isWord = token.matches(".*[\\p{L}\\p{N}].*");
                Map<String, Object> word = new LinkedHashMap<>();
                word.put("text", token);
                word.put("score", isWord ? wordScore : 0);
                word.put("type", isWord ? 0 : 4);
                words.add(word);
            }
            Map<String, Object> sentence = new LinkedHashMap<>();
            sentence.put("score", wordScore * 10);
            sentence.put("recognizeWords", words);
            Map<String, Object> result = new LinkedHashMap<>();
            List<Object> sentences = new ArrayList<>();
            sentences.add(sentence);
            result.put("recognizeSentences", sentences);
            return new Gson().toJson(result);
        }
    }
}
