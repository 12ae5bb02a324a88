/*
 * Declares one callback that receives the requested Task; its Nullable annotation marks that the
 * task may be null.
 */
package app.core;

import org.jetbrains.annotations.Nullable;
import com.quavivik.hstask.api.model.Task;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, xs = "", d2 = {"Lcom/quavivik/hstask/lesson/card/IRequestTaskInfoCallback;", "", "onRequestTaskInfoCallback", "", "task", "Lcom/quavivik/hstask/api/model/Task;", "hstask_release"})
public interface TaskInfoCallback 
{
    
    void onRequestTaskInfoCallback(@Nullable Task task);
}
