/*
 * Stub adapts the IAudioPlayService calls onto this interface's methods, so a service implements
 * only the methods declared here. Callback registration becomes an IBinder, the play-list start
 * becomes setStartPosition, and the A-B calls become setRange and setLooping. Where a range end is
 * not given, it is read from getDuration at the time of the call.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.service.IAudioPlayService;

/**
 * The player service's binder interface as AudioPlayService implements it. Its Stub is the
 * IAudioPlayService PlayControl binds to, and answers PlayControl's calls with these methods.
 */
public interface AudioPlayService2 extends IInterface {

    void updateItem(AudioItemModel item) throws RemoteException;

    AudioItemModel getCurrentItem() throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void seekTo(int pos) throws RemoteException;

    int getPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    void setLooping(boolean enable) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void setPlayMode(int mode) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    void next() throws RemoteException;

    void release() throws RemoteException;

    void registerCallback(IBinder callback) throws RemoteException;

    void unregisterCallback(IBinder callback) throws RemoteException;

    void setRange(int start, int end) throws RemoteException;

    void setStartPosition(int position) throws RemoteException;

    void setAudioStream(int type) throws RemoteException;

    abstract class Stub extends IAudioPlayService.Stub implements AudioPlayService2 {

        @Override
        public void setRegisterCallback(IAudioPlayCallback callback) throws RemoteException {
            // A null callback is passed on as a null binder rather than rejected.
            registerCallback(callback == null ? null : callback.asBinder());
        }

        /** The list's start position goes to the player's start position. */
        @Override
        public void setPlayList(int startPosition) throws RemoteException {
            setStartPosition(startPosition);
        }

        /** Any A-B mode but 0 repeats the range. */
        @Override
        public void setPlayABMode(int mode) throws RemoteException {
            // Example: mode 0 turns looping off; 1 or 2 turn it on.
            setLooping(mode != 0);
        }

        @Override
        public void setA(int startMilliseconds) throws RemoteException {
            // The end is the duration at call time: setA(5000) on a 60000 ms track sets 5000 to
            // 60000.
            setRange(startMilliseconds, getDuration());
        }

        @Override
        public void setB(int endMilliseconds) throws RemoteException {
            // The start is always 0: setB(20000) sets 0 to 20000 whatever start setA gave before.
            setRange(0, endMilliseconds);
        }

        @Override
        public void endAB() throws RemoteException {
            // Resets to the whole track, 0 to the current duration.
            setRange(0, getDuration());
        }
    }
}
