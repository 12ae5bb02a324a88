/*
 * Callback that does nothing; used as the default long-click listener.
 */
package app.core

import com.quavivik.hstask.api.model.Task

object NoOpClickAction : (Int, Task) -> Unit {
    override fun invoke(pos: Int, t: Task) {
    }
}
