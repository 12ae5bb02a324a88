/*
 * Lookup table from a QuestionType ordinal to a switch case number: OPTION maps to 1, SPOKEN to 2
 * and COMPOUND_OPTION to 3.
 */
package app.core;

import kotlin.Metadata;
import com.quavivik.content.exercise.model.ExerciseCmsData;

/**
 * 题目类型到 switch 分支序号的映射
 */
@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 3)
public final class QuestionTypeMap {
    // Sized to the enum's constant count; any other constant keeps Java's default 0, so
    // SPOKEN.ordinal() yields 2 and an unlisted type yields 0.
    public static final int[] $SwitchMap$com$quavivik$content$exercise$model$ExerciseCmsData$QuestionType = new int[ExerciseCmsData.QuestionType.values().length];

    static {
        $SwitchMap$com$quavivik$content$exercise$model$ExerciseCmsData$QuestionType[ExerciseCmsData.QuestionType.OPTION.ordinal()] = 1;
        $SwitchMap$com$quavivik$content$exercise$model$ExerciseCmsData$QuestionType[ExerciseCmsData.QuestionType.SPOKEN.ordinal()] = 2;
        $SwitchMap$com$quavivik$content$exercise$model$ExerciseCmsData$QuestionType[ExerciseCmsData.QuestionType.COMPOUND_OPTION.ordinal()] = 3;
    }
}
