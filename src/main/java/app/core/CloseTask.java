/*
 * A Runnable that, when run, calls update on the shared HostRegistry instance with its target and
 * true.
 */
package app.core;

class CloseTask implements Runnable {
  final PushConnection connection;
  final String target;

  CloseTask(PushConnection connection, String target) {
    this.connection = connection;
    this.target = target;
  }

  @Override public void run() {
    HostRegistry.getInstance().update(this.target, true);
  }
}
