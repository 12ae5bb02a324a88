/*
 * Carries player events to a client over Binder. Stub registers itself under DESCRIPTOR so the
 * same binder hands back its own object, and asInterface finds that object again. asInterface
 * builds no proxy, so a binder from another process yields null rather than a usable callback.
 */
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

    void onStart() throws RemoteException;

    void onPause() throws RemoteException;

    void onPositionChange(int position) throws RemoteException;

    void onStop() throws RemoteException;

    void onProgress(int first, int second) throws RemoteException;

    void onSeek(int position) throws RemoteException;

    void onCompletion() throws RemoteException;

    void onStartAB(int start, int end) throws RemoteException;

    void onCompleteAB(int start, int end) throws RemoteException;

    void onPreparing() throws RemoteException;

    void onPrepared() throws RemoteException;

    void onWaitingCache() throws RemoteException;

    void onCacheProgress(int received, int total) throws RemoteException;

    void onCacheComplete() throws RemoteException;

    void onCacheFailed(String failMessage) throws RemoteException;

    abstract class Stub extends Binder implements AudioPlayCallback {
        public static final String DESCRIPTOR = "app.core.AudioPlayCallback";

        public Stub() {
            // Without attachInterface, queryLocalInterface on this binder would return null and
            // asInterface would fail.
            attachInterface(this, DESCRIPTOR);
        }

        public static AudioPlayCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local object of another interface type also gives null, so callers must check the
            // result.
            return local instanceof AudioPlayCallback ? (AudioPlayCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The binder and the interface are the same object.
            return this;
        }
    }
}
