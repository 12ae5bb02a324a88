package com.quavivik.normandy.app.home;

import com.quavivik.hstask.api.model.TaskListResult;

import app.core.HSAPICallback;

/**
 * The answer of the task list reload after a task was pinned; the home list itself already
 * moved the task to the top.
 */
class TopTasksCallback extends HSAPICallback<TaskListResult> {
}
