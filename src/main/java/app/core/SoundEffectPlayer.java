/*
 * The constructor loads each raw resource into a SoundPool with at most two streams playing at
 * once, and maps resource id to pool sound id. Loading is asynchronous, so a play call made right
 * after construction may be silent. After release the map is cleared, so later play calls do
 * nothing.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sound effects (right / wrong answer) loaded once from raw resources and played by resource id.
 */
public class SoundEffectPlayer {

    private final SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    private final SparseIntArray soundIds = new SparseIntArray();

    public SoundEffectPlayer(Context context, int... rawResIds) {
        for (int resId : rawResIds) {
            // Every sound gets load priority 1.
            soundIds.put(resId, soundPool.load(context, resId, 1));
        }
    }

    public void play(int rawResId) {
        int soundId = soundIds.get(rawResId);
        // SparseIntArray returns 0 for an id that was never loaded, so unknown ids play nothing.
        if (soundId != 0) {
            // Plays at full volume on both channels, with no loop and at normal speed.
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void release() {
        soundPool.release();
        soundIds.clear();
    }
}
