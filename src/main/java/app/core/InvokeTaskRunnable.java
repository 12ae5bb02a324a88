/*
 * Wraps a Kotlin Function0 as a Runnable, calling it on each run() and ignoring its return value.
 */
package app.core;

import kotlin.jvm.functions.Function0;

@KotlinMetadata(mv = {1, 1, 1}, k = 3, bv = {1, 0, 0})
public final class InvokeTaskRunnable implements Runnable {
   private final Function0 action;

   @Override
   public final void run() {
      this.action.invoke();
   }

   public InvokeTaskRunnable(Function0 action) {
      this.action = action;
   }
}
