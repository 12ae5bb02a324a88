/*
 * PlayControl drives playback through these calls, each declared to throw RemoteException as
 * binder interfaces do. Stub ties the interface to a Binder under DESCRIPTOR. Its constructor
 * registers the object as its own local interface, and asInterface hands back that same object
 * when the binder comes from this process.
 */
package com.quavivik.hjaudioplayer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.core.IAudioPlayCallback;

/**
 * The player service's binder interface as PlayControl calls it. The service runs in the app's
 * own process, so the binder PlayControl receives is the service's Stub object itself.
 */
public interface IAudioPlayService extends IInterface {

    void setRegisterCallback(IAudioPlayCallback callback) throws RemoteException;

    AudioItemModel getCurrentItem() throws RemoteException;

    void updateItem(AudioItemModel item) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    int getDuration() throws RemoteException;

    void seekTo(int pos) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    int getPosition() throws RemoteException;

    void setPlayMode(int mode) throws RemoteException;

    void setPlayABMode(int mode) throws RemoteException;

    void setPlayList(int startPosition) throws RemoteException;

    void setRange(int start, int end) throws RemoteException;

    void setA(int startMilliseconds) throws RemoteException;

    void setB(int endMilliseconds) throws RemoteException;

    void endAB() throws RemoteException;

    abstract class Stub extends Binder implements IAudioPlayService {
        public static final String DESCRIPTOR = "com.quavivik.hjaudioplayer.service.IAudioPlayService";

        public Stub() {
            // Without this, queryLocalInterface finds nothing and asInterface returns null.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service object behind the binder, or null. */
        public static IAudioPlayService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface here, so this returns null
            // rather than a proxy; callers must handle null.
            return local instanceof IAudioPlayService ? (IAudioPlayService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder.
            return this;
        }
    }
}
