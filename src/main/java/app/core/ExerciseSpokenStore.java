/*
 * Process-wide in-memory map from exercise id to a path string, keyed as key_exercise_spoken_<id>.
 * Nothing is persisted, so entries last only while the process runs.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 练习题口语数据临时存储
 *
 */
public final class ExerciseSpokenStore {
    @NotNull
    private static final String KEY_EXERCISE_SPOKEN = "key_exercise_spoken";
    public static final ExerciseSpokenStore INSTANCE = new ExerciseSpokenStore();
    @NotNull
    private static final Map<String, String> spokenMap = new LinkedHashMap<String, String>();

    private ExerciseSpokenStore() {
        super();
    }

    @NotNull
    public final String getKeyExerciseSpoken() {
        return KEY_EXERCISE_SPOKEN;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter the stored entries.
     */
    @NotNull
    public final Map<String, String> getSpokenMap() {
        return spokenMap;
    }

    /**
     * A null id or path is ignored, and saving the same id again overwrites the path. Example: id
     * 7 is stored under key_exercise_spoken_7.
     */
    public final void saveExerciseSpokenData(@Nullable Integer id, @Nullable String path) {
        if(id != null && path != null) {
            ExerciseSpokenStore.spokenMap.put(KEY_EXERCISE_SPOKEN + "_" + id, path);
        }

    }

    @Nullable
    public final String getExerciseSpokenData(@Nullable Integer id) {
        // A null id gives an empty string, while an id never saved gives null.
        return id == null?"":spokenMap.get(KEY_EXERCISE_SPOKEN + "_" + id);
    }
}
