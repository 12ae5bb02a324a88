/*
 * Adapts a Kotlin Function0 to Runnable: run() invokes the held function and discards its result.
 */
package app.core;

import kotlin.jvm.functions.Function0;

@KotlinMetadata(mv = {1, 1, 1}, k = 3, bv = {1, 0, 0})
public final class InvokeRunnable implements Runnable {
   private final Function0 action;

   @Override
   public final void run() {
      this.action.invoke();
   }

   public InvokeRunnable(Function0 action) {
      this.action = action;
   }
}
