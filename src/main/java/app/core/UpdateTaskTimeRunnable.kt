/*
 * Runnable that passes one task to LatestTimeStore.update when run.
 */
package app.core

import com.quavivik.hstask.api.model.Task

class UpdateTaskTimeRunnable(private val task: Task) : Runnable {

    override fun run() {
        LatestTimeStore.instance.update(task)
    }
}
