/*
 * Holds a global SDK log flag and a process-wide list of open scenes. beginScene adds a scene,
 * endScene removes it and findScene looks one up by name, all synchronized on the single instance.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The log switch of the analytics SDK, and the page scenes it has begun and not yet ended.
 */
public final class LogSwitch {

    /** Whether the SDK writes its logs. */
    public static boolean enabled = false;

    private static final LogSwitch INSTANCE = new LogSwitch();

    private final List<SceneData> scenes = new ArrayList<>();

    public static LogSwitch getInstance() {
        return INSTANCE;
    }

    public synchronized void beginScene(SceneData scene) {
        scenes.add(scene);
    }

    /** The latest begun scene of that name, or null. */
    public synchronized SceneData findScene(String name) {
        // Scanning from the end returns the most recently begun of several scenes with the same
        // name. TextUtils.equals also lets a null name match a scene whose name is null.
        for (int i = scenes.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(scenes.get(i).getName(), name)) {
                return scenes.get(i);
            }
        }
        return null;
    }

    public synchronized void endScene(SceneData scene) {
        // List.remove matches by equals and removes only the first match, so a scene begun twice
        // must be ended twice.
        scenes.remove(scene);
    }
}
