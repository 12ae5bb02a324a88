/*
 * Receives the outcome of a task as either typed data on success or a failure status with a
 * message.
 */
package app.core;

import org.jetbrains.annotations.Nullable;
import kotlin.Metadata;

/**
 * Task task callback, 用于返回数据
 *
 * @param <T> 需要返回的数据类型
 */
@Metadata(
   mv = {1, 1, 5},
   bv = {1, 0, 1},
   k = 1,
   xs = "",
   d2 = {"Lcom/quavivik/hsibusiness/task/TaskCallback;", "T", "", "onFailed", "", "status", "", "message", "", "onSucceed", "data", "(Ljava/lang/Object;)V", "businesslib_release"}
)
public interface TaskCallback<T> {
   void onSucceed(T data);

   // message is annotated Nullable, so implementations must handle a missing message.
   void onFailed(int status, @Nullable String message);
}
