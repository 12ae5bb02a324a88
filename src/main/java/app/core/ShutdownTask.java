/*
 * Forwards a stored disconnect request: ˊ passes the saved reason and cause to the connection's
 * service, and ॱ describes both.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

class ShutdownTask extends XMPushService.u971u971 {
  final PushConnection connection;
  final int reason;
  final Exception cause;

  ShutdownTask(PushConnection connection, int type, int reason, Exception cause) {
    super(type);
    this.connection = connection;
    this.reason = reason;
    this.cause = cause;
  }

  @Override public void ˊ() {
    this.connection.service.disconnect(this.reason, this.cause);
  }

  @Override public String ॱ() {
    // When cause is null, string concatenation writes "null" into this text.
    return "shutdown the connection. " + this.reason + ", " + this.cause;
  }
}
