package app.core;

import android.os.RemoteException;

/**
 * The player events as PlayControl receives them: AudioPlayCallback, with the cache completion
 * arriving as onResume.
 */
public interface IAudioPlayCallback extends AudioPlayCallback {

    void onResume() throws RemoteException;

    abstract class Stub extends AudioPlayCallback.Stub implements IAudioPlayCallback {
        @Override
        public void onCacheComplete() throws RemoteException {
            onResume();
        }
    }
}
