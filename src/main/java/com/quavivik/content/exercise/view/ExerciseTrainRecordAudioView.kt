package com.quavivik.content.exercise.view

import android.content.Context
import android.util.AttributeSet

/**
 * The extra practice recorder shown after a wrong answer or in review: it scores a reading again
 * without changing the saved answer.
 */
class ExerciseTrainRecordAudioView(context: Context, attrs: AttributeSet) : ExerciseRecordAudioView(context, attrs)
