/*
 * Sub-task typed to carry a lesson slide page list.
 */
package com.quavivik.normandy.app.task.slide.model;

import com.quavivik.hstask.api.model.SubTask;

public class LessonSlideSubTask extends SubTask<LessonSlideList> {

}
