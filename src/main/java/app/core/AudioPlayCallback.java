package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The player events AudioPlayService sends to its client (PlayControl's IAudioPlayCallback). The
 * client lives in the same process, so asInterface returns the client's own object.
 */
public interface AudioPlayCallback extends IInterface {

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void seekTo(int value) throws RemoteException;

    void stop() throws RemoteException;

    void onProgress(int first, int second) throws RemoteException;

    void setVolume(int value) throws RemoteException;

    void next() throws RemoteException;

    void onBuffering(int first, int second) throws RemoteException;

    void onError(int first, int second) throws RemoteException;

    void prepare() throws RemoteException;

    void onStart() throws RemoteException;

    void onResume2() throws RemoteException;

    void onSeekComplete(int first, int second) throws RemoteException;

    void onCacheComplete() throws RemoteException;

    void setTitle(String failMessage) throws RemoteException;

    abstract class Stub extends Binder implements AudioPlayCallback {
        public static final String DESCRIPTOR = "app.core.AudioPlayCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AudioPlayCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AudioPlayCallback ? (AudioPlayCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
