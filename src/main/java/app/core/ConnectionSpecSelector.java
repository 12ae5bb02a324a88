/*
 * Walks an ordered list of connection specs across repeated TLS attempts to one host.
 * configureSecureSocket applies the next spec that is compatible with the socket, and after a
 * failure shouldRetry decides whether the caller should try again. The two methods share state:
 * nextModeIndex makes each call resume after the last spec used, and tlsCompatible records whether
 * a later compatible spec remains. isFallback is set by the first shouldRetry and is passed on
 * every later configuration. Calls therefore go configure, then shouldRetry on failure, then
 * configure again.
 */
package app.core;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

/**
 * Handles the connection spec selection logic for a {@link SSLSocket}.
 *
 * <p>This class selects the next {@link ConnectionSpec} from its list that matches the socket
 * and configures the socket accordingly.
 *
 * <p>This class may be used for multiple socket connections (as long as they are to the same
 * host), thus it is necessary to call {@link #configureSecureSocket} each time before a connection
 * is made.
 */
public final class ConnectionSpecSelector {

  private final List<ConnectionSpec> connectionSpecs;

  /**
   * The index of the next {@link ConnectionSpec} to try in {@code connectionSpecs}.
   */
  private int nextModeIndex = 0;

  /** Whether a fallback should be used to create an SSLSocket. */
  private boolean isFallback;

  /** Whether a further compatible {@link ConnectionSpec} remains after the selected one. */
  private boolean tlsCompatible;

  public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
    this.connectionSpecs = connectionSpecs;
  }

  /**
   * Configures the supplied {@link SSLSocket} to connect to the specified host using an appropriate
   * {@link ConnectionSpec}. Returns the {@link ConnectionSpec} that was used.
   *
   * @throws UnknownServiceException if no compatible connection mode (and therefore
   * protocol) is available.
   */
  public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws IOException {
    ConnectionSpec connectionSpec = null;
    // Scanning starts at nextModeIndex rather than zero, so a used spec is never reapplied. With
    // specs [A, B, C] where B is incompatible, the first call uses A and sets the index to 1, and
    // the second call uses C and sets it to 3.
    for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
      ConnectionSpec connectionSpecToCheck = connectionSpecs.get(i);
      if (connectionSpecToCheck.isCompatible(sslSocket)) {
        connectionSpec = connectionSpecToCheck;
        nextModeIndex = i + 1;
        break;
      }
    }

    if (connectionSpec == null) {
      throw new UnknownServiceException(
          "Unable to find acceptable protocols. isFallback=" + isFallback
              + ", modes=" + connectionSpecs
              + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
    }

    // This check runs after nextModeIndex has advanced, so it only looks at specs after the chosen
    // one; shouldRetry refuses to retry when none remain.
    tlsCompatible = isCompatibleWithSocket(sslSocket);

    ConnectionBridge.instance.applyConnectionSpec(
        connectionSpec, sslSocket, isFallback);

    return connectionSpec;
  }

  /**
   * Reports an SSLSocket connection failure and returns true if the connection should be retried
   * with the next compatible connection spec.
   */
  public boolean shouldRetry(IOException e) {
    // This is set before the retry decision, so even a refused retry marks every later
    // configuration as a fallback.
    isFallback = true;

    // Retry if the SSLSocket was connected with a fallback enabled TLS connection and it's
    // likely the failure was related to that fact.
    return tlsCompatible
        && !(e instanceof ProtocolException)
        && !(e instanceof InterruptedIOException)
        && (!(e instanceof SSLHandshakeException) || !(e.getCause() instanceof CertificateException))
        && !(e instanceof SSLPeerUnverifiedException)
        && (e instanceof SSLHandshakeException || e instanceof SSLProtocolException);
  }

  /**
   * Returns {@code true} if any connection spec not yet tried is compatible with the given socket.
   */
  private boolean isCompatibleWithSocket(SSLSocket socket) {
    for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
      if (connectionSpecs.get(i).isCompatible(socket)) {
        return true;
      }
    }
    return false;
  }
}
