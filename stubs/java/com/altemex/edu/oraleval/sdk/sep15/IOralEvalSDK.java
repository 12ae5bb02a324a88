package com.altemex.edu.oraleval.sdk.sep15;

/**
 * Stand-in for the oral-evaluation SDK's engine interface (the SDK is not served): one running
 * evaluation, stopped by the user; its callbacks get the recorded audio, the volume, and at the
 * end the score as JSON or an error.
 */
public interface IOralEvalSDK {

    /** Ends the recording; the score follows through onStop. */
    void stop();

    enum EndReason {
        UserAction, VoiceEnd, NoVoice, InputStreamEnd
    }

    enum OfflineSDKError {
        NOERROR, INIT_FAILED
    }

    interface ICallback {
        void onStart(IOralEvalSDK sdk, int audioSessionId);

        void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int length);

        void onVolume(IOralEvalSDK sdk, int volume);

        void onStop(IOralEvalSDK sdk, String result, boolean offline, String url, EndReason reason);

        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);
    }
}
