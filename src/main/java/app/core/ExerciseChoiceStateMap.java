/*
 * Builds two lookup tables that turn an ExerciseChoiceState into a small case number. Each array
 * is indexed by the constant's ordinal and sized to the enum's full values() length, and the
 * static block fills in only the constants it covers. A switch reads table[state.ordinal()] and
 * branches on the number; constants not listed keep Java's default 0, which matches no numbered
 * case.
 */
package app.core;

import com.quavivik.content.exercise.view.ExerciseChoiceCardBottomView;

/**
 * Ordinal lookup tables for switches over {@link ExerciseChoiceCardBottomView.ExerciseChoiceState}.
 */
@ClassMetadata(metadataVersion = {1, 1, 6}, kind = 3, bytecodeVersion = {1, 0, 1})
public final class ExerciseChoiceStateMap {
    // First table covers three states: AFTER_ANSWER is 1, AFTER_ANSWER_LAST is 2 and
    // AFTER_ANSWER_UPLOAD_ERROR is 3; any other state reads 0.
    public static final int[] $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState = new int[ExerciseChoiceCardBottomView.ExerciseChoiceState.values().length];
    // Second table numbers ten states from 1 to 10 in the order they are listed; it is allocated
    // inside the static block after the first table is filled.
    public static final int[] $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$;

    static {
        // Entries come from ordinal() when the class loads, so reordering the enum keeps the
        // mapping right, but a newly added constant reads 0 until it gets its own line here.
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER.ordinal()] = 1;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST.ordinal()] = 2;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR.ordinal()] = 3;
        // The two tables give different numbers to the same state, for example
        // AFTER_ANSWER_UPLOAD_ERROR is 3 above but 6 below, so each table fits only the switch
        // written against it.
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$ = new int[ExerciseChoiceCardBottomView.ExerciseChoiceState.values().length];
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER.ordinal()] = 1;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST.ordinal()] = 2;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT.ordinal()] = 3;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOADING.ordinal()] = 4;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOAD_SUCCESS.ordinal()] = 5;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR.ordinal()] = 6;
        // Example: RESULTS gets 7, so a switch on this table takes its case 7 branch for that
        // state.
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.RESULTS.ordinal()] = 7;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.RESULTS_FIRST.ordinal()] = 8;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.RESULTS_LAST.ordinal()] = 9;
        $SwitchMap$com$quavivik$content$exercise$view$ExerciseChoiceCardBottomView$ExerciseChoiceState$[ExerciseChoiceCardBottomView.ExerciseChoiceState.RESULTS_SINGLE.ordinal()] = 10;
    }
}
