/*
 * Callback type for task list results that adds no members of its own.
 */
package com.quavivik.normandy.app.home

import app.core.HSAPICallback
import com.quavivik.hstask.api.model.TaskListResult

class HomeFragment5 : HSAPICallback<TaskListResult>()
