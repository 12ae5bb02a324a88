/*
 * Presents a plain HttpURLConnection as an HttpsURLConnection by forwarding request setup,
 * connection, header and stream calls to the wrapped instance. TLS details come from the Handshake
 * that the subclass returns from getWrappedConnection, and each TLS getter yields null when that
 * is null. Socket factory and hostname verifier handling stay abstract for subclasses. Request
 * settings go straight to the delegate, which enforces that they are applied before connect or
 * before a stream is obtained.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

abstract class DelegatingHttpsConnection extends HttpsURLConnection {
  /**
   * Every forwarded call reads or changes this delegate, so headers, streams and timeouts live
   * there rather than in this wrapper.
   */
  private final HttpURLConnection connection;

  public DelegatingHttpsConnection(HttpURLConnection connection) {
    // The superclass requires a URL, so the delegate's URL is passed; getURL below still reads the
    // delegate directly.
    super(connection.getURL());
    this.connection = connection;
  }

  /**
   * May return null when no handshake is known; all four TLS getters then return null.
   */
  protected abstract Handshake getWrappedConnection();

  public String getCipherSuite() {
    Handshake handshake = getWrappedConnection();
    return handshake != null ? handshake.getCipherSuite() : null;
  }

  public Certificate[] getLocalCertificates() {
    Handshake handshake = getWrappedConnection();
    if (handshake == null) {
      return null;
    } else {
      List result = handshake.getLocalCertificates();
      // An empty list is reported as null rather than as a zero-length array, so callers check
      // only for null; for example, no local certificates gives null.
      return !result.isEmpty() ? (Certificate[]) result.toArray(new Certificate[result.size()]) : null;
    }
  }

  /**
   * Returns null instead of throwing when there is no handshake, even though the exception is
   * declared.
   */
  public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
    Handshake handshake = getWrappedConnection();
    if (handshake == null) {
      return null;
    } else {
      List result = handshake.getServerCertificates();
      // Same empty-to-null rule as for local certificates.
      return !result.isEmpty() ? (Certificate[]) result.toArray(new Certificate[result.size()]) : null;
    }
  }

  public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
    Handshake handshake = getWrappedConnection();
    return handshake != null ? handshake.getPeerPrincipal() : null;
  }

  public Principal getLocalPrincipal() {
    Handshake handshake = getWrappedConnection();
    return handshake != null ? handshake.getLocalPrincipal() : null;
  }

  /**
   * These four are left to subclasses, which decide where the factory and verifier are kept.
   */
  public abstract HostnameVerifier getHostnameVerifier();

  public abstract SSLSocketFactory getSSLSocketFactory();

  public abstract void setHostnameVerifier(HostnameVerifier hostnameVerifier);

  public abstract void setSSLSocketFactory(SSLSocketFactory sslSocketFactory);

  public void connect() throws IOException {
    // Sets the inherited connected flag first, so the flag is already true if the delegate's
    // connect then throws.
    this.connected = true;
    this.connection.connect();
  }

  public void disconnect() {
    this.connection.disconnect();
  }

  public InputStream getErrorStream() {
    // Per the URLConnection contract, this is null unless the server answered with an error and
    // sent a body.
    return this.connection.getErrorStream();
  }

  public String getRequestMethod() {
    return this.connection.getRequestMethod();
  }

  public int getResponseCode() throws IOException {
    // May make the delegate connect; returns -1 when no valid HTTP status can be read.
    return this.connection.getResponseCode();
  }

  public String getResponseMessage() throws IOException {
    return this.connection.getResponseMessage();
  }

  public void setRequestMethod(String method) throws ProtocolException {
    this.connection.setRequestMethod(method);
  }

  public boolean usingProxy() {
    return this.connection.usingProxy();
  }

  public boolean getInstanceFollowRedirects() {
    return this.connection.getInstanceFollowRedirects();
  }

  public void setInstanceFollowRedirects(boolean followRedirects) {
    this.connection.setInstanceFollowRedirects(followRedirects);
  }

  public boolean getAllowUserInteraction() {
    return this.connection.getAllowUserInteraction();
  }

  public Object getContent() throws IOException {
    return this.connection.getContent();
  }

  public Object getContent(Class[] types) throws IOException {
    return this.connection.getContent(types);
  }

  public String getContentEncoding() {
    return this.connection.getContentEncoding();
  }

  /**
   * Returns -1 when the length is unknown.
   */
  public int getContentLength() {
    return this.connection.getContentLength();
  }

  public String getContentType() {
    return this.connection.getContentType();
  }

  public long getDate() {
    // Returns 0 when the response has no date header.
    return this.connection.getDate();
  }

  public boolean getDefaultUseCaches() {
    return this.connection.getDefaultUseCaches();
  }

  public boolean getDoInput() {
    return this.connection.getDoInput();
  }

  public boolean getDoOutput() {
    return this.connection.getDoOutput();
  }

  public long getExpiration() {
    return this.connection.getExpiration();
  }

  public String getHeaderField(int pos) {
    return this.connection.getHeaderField(pos);
  }

  public Map<String, List<String>> getHeaderFields() {
    return this.connection.getHeaderFields();
  }

  public Map<String, List<String>> getRequestProperties() {
    return this.connection.getRequestProperties();
  }

  public void addRequestProperty(String field, String newValue) {
    this.connection.addRequestProperty(field, newValue);
  }

  public String getHeaderField(String key) {
    return this.connection.getHeaderField(key);
  }

  public long getHeaderFieldDate(String field, long defaultValue) {
    // The default is returned when the header is missing or cannot be parsed as a date.
    return this.connection.getHeaderFieldDate(field, defaultValue);
  }

  public int getHeaderFieldInt(String field, int defaultValue) {
    return this.connection.getHeaderFieldInt(field, defaultValue);
  }

  public String getHeaderFieldKey(int posn) {
    return this.connection.getHeaderFieldKey(posn);
  }

  public long getIfModifiedSince() {
    return this.connection.getIfModifiedSince();
  }

  public InputStream getInputStream() throws IOException {
    // Connects the delegate if needed; for error statuses it throws, and the body is then read
    // through getErrorStream.
    return this.connection.getInputStream();
  }

  public long getLastModified() {
    return this.connection.getLastModified();
  }

  public OutputStream getOutputStream() throws IOException {
    // The delegate throws ProtocolException unless doOutput was set to true beforehand.
    return this.connection.getOutputStream();
  }

  public Permission getPermission() throws IOException {
    return this.connection.getPermission();
  }

  public String getRequestProperty(String field) {
    return this.connection.getRequestProperty(field);
  }

  public URL getURL() {
    return this.connection.getURL();
  }

  public boolean getUseCaches() {
    return this.connection.getUseCaches();
  }

  public void setAllowUserInteraction(boolean newValue) {
    this.connection.setAllowUserInteraction(newValue);
  }

  public void setDefaultUseCaches(boolean newValue) {
    this.connection.setDefaultUseCaches(newValue);
  }

  public void setDoInput(boolean newValue) {
    this.connection.setDoInput(newValue);
  }

  public void setDoOutput(boolean newValue) {
    this.connection.setDoOutput(newValue);
  }

  public void setIfModifiedSince(long newValue) {
    this.connection.setIfModifiedSince(newValue);
  }

  public void setRequestProperty(String field, String newValue) {
    // Replaces any existing values for the field, whereas addRequestProperty appends; both throw
    // IllegalStateException once connected.
    this.connection.setRequestProperty(field, newValue);
  }

  public void setUseCaches(boolean newValue) {
    this.connection.setUseCaches(newValue);
  }

  public void setConnectTimeout(int timeoutMillis) {
    // Milliseconds; zero means wait without limit.
    this.connection.setConnectTimeout(timeoutMillis);
  }

  public int getConnectTimeout() {
    return this.connection.getConnectTimeout();
  }

  public void setReadTimeout(int timeoutMillis) {
    this.connection.setReadTimeout(timeoutMillis);
  }

  public int getReadTimeout() {
    return this.connection.getReadTimeout();
  }

  public String toString() {
    // Prints the delegate, so logs show the wrapped connection.
    return this.connection.toString();
  }

  public void setFixedLengthStreamingMode(int contentLength) {
    // Fixed-length and chunked modes exclude each other and must be chosen before connecting.
    this.connection.setFixedLengthStreamingMode(contentLength);
  }

  public void setChunkedStreamingMode(int chunkLength) {
    this.connection.setChunkedStreamingMode(chunkLength);
  }
}
