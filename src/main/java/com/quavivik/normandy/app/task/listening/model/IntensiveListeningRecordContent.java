/*
 * Intensive-listening record content reuses the exercise data structure unchanged.
 */
package com.quavivik.normandy.app.task.listening.model;

import com.quavivik.normandy.app.task.exercise.model.ExerciseData;

public class IntensiveListeningRecordContent extends ExerciseData {
}
