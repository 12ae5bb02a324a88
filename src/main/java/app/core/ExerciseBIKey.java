/*
 * Holds two string keys, "test_click" and "test_explanation", in private static fields and exposes
 * them through static getters and through a nested Companion whose getters just call those static
 * getters. The static block sets both fields and creates the Companion stored in the Companion
 * field. Nothing in the class assigns the fields after that block, so every getter returns the
 * same value for the life of the class.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

@ClassMetadata(metadataVersion = {1, 1, 6}, strings = {"Lcom/quavivik/content/exercise/ExerciseBIKey;", "", "()V", "Companion",
        "library_exercise_release"}, kind = 1, extraString = "", bytecodeVersion = {1,
        0, 1})
public final class ExerciseBIKey {
    public static final Companion Companion;
    @NotNull
    private static String testExplanation;
    @NotNull
    private static String testClick;

    static {
        testClick = "test_click";
        testExplanation = "test_explanation";
        Companion = new Companion(null);
        testExplanation = "test_explanation";
        testClick = "test_click";
    }

    @ClassMetadata(metadataVersion = {1, 1, 6}, strings = {"Lcom/quavivik/content/exercise/ExerciseBIKey$Companion;", "", "()V", "TEST_CLICK",
            "", "getTEST_CLICK", "()Ljava/lang/String;", "TEST_EXPLANATION", "getTEST_EXPLANATION",
            "library_exercise_release"}, kind = 1, extraString = "", bytecodeVersion = {1,
            0, 1})
    public static final class Companion {
        private Companion() {
        }

        // Public constructor ignores its marker argument and delegates to the private one; the
        // static block passes null for it.
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final String getTEST_EXPLANATION() {
            return ExerciseBIKey.getTestExplanation$library_exercise_release();
        }

        @NotNull
        public final String getTEST_CLICK() {
            return ExerciseBIKey.getTestClick$library_exercise_release();
        }
    }

    // The suffix is part of the method name, so callers such as the Companion getters must use it
    // exactly as written.
    @NotNull
    public static final String getTestClick$library_exercise_release() {
        return testClick;
    }

    @NotNull
    public static final String getTestExplanation$library_exercise_release() {
        return testExplanation;
    }
}
