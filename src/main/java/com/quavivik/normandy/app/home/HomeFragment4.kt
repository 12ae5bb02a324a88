/*
 * Saves the task list's data to LatestTimeStore, then merges whatever the store loads back into
 * the given map, overwriting equal keys.
 */
package com.quavivik.normandy.app.home

import app.core.LatestTimeStore
import com.quavivik.hstask.api.model.TaskListResult

internal class HomeFragment4(private val result: TaskListResult, private val map: HashMap<Any?, Any?>) : Runnable {
    override fun run() {
        LatestTimeStore.save(result.datas)
        map.putAll(LatestTimeStore.load())
    }
}
