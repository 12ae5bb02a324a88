package app.core;

import com.squareup.okhttp.HttpUrl;

import java.net.Proxy;

/**
 * Request "start line" implementation.
 * Both direct and proxy implementation are supported.
 */
public final class RequestLine {
  private RequestLine() {
  }

  /**
   * Produces, for example, "GET /foo?a=1 HTTP/1.1", always with HTTP/1.1 as the version.
   */
  static String buildRequestLine(HttpRequest3 request, Proxy.Type proxyType) {
    StringBuilder builder = new StringBuilder();
    builder.append(request.getMethod());
    builder.append(' ');
    if (useAbsoluteForm(request, proxyType)) {
      builder.append(request.getUrl());
    } else {
      builder.append(requestPath(request.getUrl()));
    }
    builder.append(" HTTP/1.1");
    return builder.toString();
  }

  /**
   * Returns true if the request line should contain the full URL with host
   * and port (like "GET http://android.com/foo HTTP/1.1") or only the path
   * (like "GET /foo HTTP/1.1").
   */
  private static boolean useAbsoluteForm(HttpRequest3 request, Proxy.Type proxyType) {
    // Only plain HTTP through an HTTP proxy uses the full URL. HTTPS requests, direct connections
    // and SOCKS proxies use the path form.
    return !request.isHttps() && proxyType == Proxy.Type.HTTP;
  }

  public static String requestPath(HttpUrl url) {
    String path = url.encodedPath();
    String query = url.encodedQuery();
    // A null query adds no '?', while an empty query keeps it: "/foo?".
    return query != null ? (path + '?' + query) : path;
  }
}
