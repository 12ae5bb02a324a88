/*
 * Adapts the Callback interface so that its completion signal refreshes the JsonCacheLoader it was
 * given.
 */
package app.core;

final class CellCallbackAdapter implements Callback {
   final JsonCacheLoader resultCallback;


   CellCallbackAdapter(JsonCacheLoader resultCallback) {
      this.resultCallback = resultCallback;
   }

   @Override
   public final void onDone() {
      this.resultCallback.refresh();
   }
}
