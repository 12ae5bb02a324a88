/*
 * A ping-pong check bound to one connection and pingId; ॱ returns a description that includes the
 * pingId.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

class PingTask extends XMPushService.u971u971 {
  final PushConnection connection;
  final long pingId;

  PingTask(PushConnection connection, int type, long pingId) {
    super(type);
    this.connection = connection;
    this.pingId = pingId;
  }

  @Override public void ˊ() {
    Thread.yield();
    // Both conditions must hold: a dropped connection, or one that already got this pong, is left
    // alone.
    if (this.connection.isConnected() && !this.connection.isPongReceived(this.pingId)) {
      // Disconnects with code 22 and then calls connect(true), so the reconnect starts from a
      // closed connection.
      this.connection.service.disconnect(22, null);
      this.connection.service.connect(true);
    }
  }

  @Override public String ॱ() {
    return "check the ping-pong." + this.pingId;
  }
}
