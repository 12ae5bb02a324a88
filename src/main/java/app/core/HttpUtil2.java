/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and folds the outcome into a
 * CacheEntry: after a read the entry holds the decoded body plus the server's status and two
 * headers, and on a caught failure it holds a numeric code and an error text. executeGet and
 * executePost share one path. openConnection picks a direct or proxied route, initSsl rebuilds the
 * shared static SSLContext for HTTPS, and configureConnection applies headers and timeouts. The
 * body and readResponse then fill the entry. The string helpers build query strings, and getAsync
 * and executeAsync hand the blocking calls to background tasks. A static initializer decodes the
 * charset, the proxy host and a table of strings that the connection code reads by index.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

public class HttpUtil2 {
	/**
	 * These four markers are placed between URL, keys and values by the query helpers below, so
	 * changing one changes every URL they build.
	 */
	public static final String QUERY_START = ""; // 请求参数开始
	public static final String PARAM_SEPARATOR = ""; // 参数分隔符
	public static final String KEY_VALUE_SEPARATOR = ""; // 请求参数key和value分隔符
	public static final String PATH_SEPARATOR = "";

	/**
	 * Host of the HTTP proxy that openConnection uses on port 80; assigned once in the static
	 * initializer.
	 */
	public static final String proxyHost;

	/**
	 * Set to true after an SSLHandshakeException in executeGet or executePost; once true, initSsl
	 * builds its context with the platform's default trust managers instead of PinnedTrustManager,
	 * and nothing in this class sets it back to false.
	 */
	private static boolean sslError;

	/**
	 * Returns the text executeGet last stored in the entry's url field: the decoded body when one
	 * was read, or an error text when the request failed.
	 */
	public static String getString(Context context, String url) {
		CacheEntry entry = executeGet(context, new HttpRequest(url));
		if (entry == null) {
			return null;
		}
		return entry.getUrl();
	}

	/**
	 * @param url
	 * @param key
	 * @param value
	 * @return
	 */
	public static String appendQueryParam(String url, String key, String value) {
		// A blank URL is returned as given, without the parameter.
		if (StringUtils.isBlank(url)) {
			return url;
		}
		StringBuilder builder = new StringBuilder(url);
		// The query-start marker goes before the first parameter and the separator before later
		// ones, so a url without the marker becomes url + QUERY_START + key + KEY_VALUE_SEPARATOR
		// + value; neither key nor value is encoded.
		if (!url.contains(QUERY_START)) {
			builder.append(QUERY_START);
		} else {
			builder.append(PARAM_SEPARATOR);
		}
		builder.append(key).append(KEY_VALUE_SEPARATOR).append(value);
		return builder.toString();
	}

	/**
	 * 将map类型参数转换为字符串
	 * 
	 * @param params
	 * @return
	 */
	public static String toQueryString(Map<String, String> params) {
		// Returns null, not an empty string, for a null or empty map.
		if (params == null || params.size() == 0) {
			return null;
		}
		StringBuilder queryString = new StringBuilder();
		Iterator<Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			queryString.append(entry.getKey()).append(KEY_VALUE_SEPARATOR)
					.append(entry.getValue());
			// The separator goes only between pairs, so two entries give key1,
			// KEY_VALUE_SEPARATOR, value1, PARAM_SEPARATOR, key2, KEY_VALUE_SEPARATOR, value2 with
			// nothing trailing, in the map's iteration order.
			if (it.hasNext()) {
				queryString.append(PARAM_SEPARATOR);
			}
		}
		return queryString.toString();
	}

	/**
	 * 异步发送HTTP请求
	 * 
	 * @param context
	 * @param url
	 * @param model
	 */
	public static void getAsync(Context context, String url, BaseModel2 model) {
		// Returns at once; the URL is fetched by a UrlFetchTask created with the model and
		// context.
		UrlFetchTask httpTask = new UrlFetchTask(model, context);
		httpTask.execute(new String[] { url });
	}

	/**
	 * 异步发送HTTP请求
	 * 
	 * @param context
	 * @param request
	 * @param callback
	 */
	public static void executeAsync(Context context, HttpRequest request,
			BaseModel2 callback) {
		// Returns at once; HttpTask runs executeGet for this request on a background thread, so
		// this path only issues GETs.
		HttpTask task = new HttpTask(context, callback);
		task.execute(new HttpRequest[] { request });
	}

	/**
	 * 配置连接属性
	 * 
	 * @param request
	 * @param con
	 */
	private static void configureConnection(HttpRequest request,
			HttpURLConnection con) {
		// If either argument is null, nothing is configured.
		if (request == null || con == null) {
			return;
		}
		applyHeaders(request.getHeaders(), con);
		// A negative timeout keeps the connection's own default, while zero is passed on, and
		// HttpURLConnection treats zero as no timeout.
		if (request.getConnectTimeout() >= 0) {
			con.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 0) {
			con.setReadTimeout(request.getReadTimeout());
		}
	}

	/**
	 * 将InputStream类型的数据转换为byte[]类型
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int length = 0;
		byte[] bytes = new byte[1024];
		// Copies in 1024-byte chunks until read returns -1, so a 2500-byte stream takes reads of
		// 1024, 1024 and 452 bytes and then a final -1.
		while ((length = is.read(bytes)) != -1) {
			baos.write(bytes, 0, length);
		}
		// The stream passed in is closed here, so callers must not read it afterwards.
		is.close();

		return baos.toByteArray();
	}

	/**
	 * 发送HTTP GET请求
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static CacheEntry getResponse(Context context, String url) {
		// Same as executeGet with a request built from the URL alone.
		return executeGet(context, new HttpRequest(url));
	}

	public static CacheEntry executeGet(Context context, HttpRequest request) {
		// A null request yields null; otherwise an entry is always returned, and failures that are
		// caught are reported through its status code and text rather than thrown.
		if (request == null) {
			return null;
		}

		CacheEntry entry = new CacheEntry(request.getUrl());
		HttpURLConnection con = null;
		try {
			con = openConnection(context, request.getUrl());
			// HTTPS connections get a freshly built SSLContext from initSsl before headers and
			// timeouts are set; trustManager is also cast to HostnameVerifier, so whatever is
			// assigned to it must implement both interfaces.
			if (con instanceof HttpsURLConnection) {
				initSsl();
				if (sslContext != null) {
					((HttpsURLConnection) con).setSSLSocketFactory(sslContext
							.getSocketFactory());
				}
				if (trustManager != null) {
					((HttpsURLConnection) con)
							.setHostnameVerifier((HostnameVerifier) trustManager);
				}
			}
			configureConnection(request, con);
			if (request.shouldReadBody()) {
				// Status codes of 400 and above are read from the error stream, so an error page
				// still becomes the entry's text; getErrorStream may return null, which leaves the
				// text untouched.
				InputStream is = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
				byte[] bytes = is != null ? readStream(is) : null;
				if (bytes != null) {
					// Bytes are decoded with the static encoding charset.
					String content = new String(bytes, encoding);
					entry.setUrl(content);
				}
			}
			// Runs after the body is read and overwrites the status with the server's code; any
			// exception skips it, so the codes set in the catch clauses below remain.
			readResponse(con, entry);
		} catch (MalformedURLException e) {
			// MalformedURLException has to be caught before its superclass IOException; an invalid
			// URL string from openConnection ends here with code 3004.
			LogFacade.logWarn(stringTable[5], new StringBuilder(
					stringTable[9]).append(e.getMessage()).toString());
			entry.setStatusCode(3004);
			entry.setUrl(stringTable[6]);
		} catch (IOException e) {
			// Code 2998 and its text are the default for I/O failures; the three subtypes below
			// replace them with 3001 for a timeout, 3003 for an unknown host and 3005 for a failed
			// handshake.
			entry.setStatusCode(2998);
			entry.setUrl(stringTable[1]);
			if (e instanceof SocketTimeoutException) {
				entry.setStatusCode(3001);
				entry.setUrl(stringTable[3]);
			} else if (e instanceof UnknownHostException) {
				entry.setStatusCode(3003);
				entry.setUrl(stringTable[0]);
			} else if (e instanceof SSLHandshakeException) {
				entry.setStatusCode(3005);
				entry.setUrl(stringTable[8]);
				// Makes the next initSsl call, from any thread, switch to the default trust
				// managers.
				sslError = true;
			}

			LogFacade
					.logWarn(stringTable[5], new StringBuilder(
							stringTable[10]).append(
							e.getMessage()).toString());
		} catch (Exception e) {
			// Runtime failures end here with code 3006 and the exception message appended to the
			// text, for example a ClassCastException from openConnection on a non-HTTP URL.
			LogFacade.logWarn(stringTable[5], new StringBuilder(
					stringTable[4]).append(e.getMessage())
					.toString());
			entry.setStatusCode(3006);
			entry.setUrl(new StringBuilder(stringTable[7]).append(
					e.getMessage()).toString());
		} catch (StackOverflowError e) {
			// StackOverflowError is an Error, not an Exception, so it needs its own clause; other
			// Errors still propagate.
			LogFacade
					.logWarn(stringTable[5], stringTable[11]);
			entry.setStatusCode(3007);
			entry.setUrl(stringTable[11]);
		} finally {
			// Once a connection was opened, it is disconnected on every exit path.
			if (con != null)
				con.disconnect();
		}
		return entry;
	}

	/**
	 * The pattern comes from stringTable[22] with an English locale and is set at the end of the
	 * static initializer.
	 */
	private static final SimpleDateFormat dateFormat;

	public static long parseDate(String d) {
		try {
			// Returns epoch milliseconds, or -1 when parsing fails for any reason, including a
			// null argument.
			Date date = dateFormat.parse(d);
			return date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * A POST with no body that returns the text executePost stored in the entry.
	 */
	public static String postString(Context context, String url) {
		CacheEntry entry = executePost(context, new HttpRequest(url));
		if (entry == null) {
			return null;
		}
		return entry.getUrl();
	}

	/**
	 * Unlike appendEncodedQuery, this appends values unencoded; a blank url starts the result from
	 * an empty string.
	 */
	public static String appendQuery(String url, Map<String, String> params) {
		StringBuilder builder = new StringBuilder(StringUtils.isBlank(url) ? ""
				: url);
		String query = toQueryString(params);
		if (!StringUtils.isBlank(query)) {
			builder.append(QUERY_START).append(query);
		}
		return builder.toString();
	}

	/**
	 * Follows the same connection, SSL and error-code path as executeGet, with the method switch
	 * and the request body added.
	 */
	public static CacheEntry executePost(Context context, HttpRequest request) {
		if (request == null) {
			return null;
		}
		CacheEntry entry = new CacheEntry(request.getUrl());
		HttpURLConnection con = null;

		try {
			con = openConnection(context, request.getUrl());
			if (con instanceof HttpsURLConnection) {
				initSsl();
				if (sslContext != null) {
					((HttpsURLConnection) con).setSSLSocketFactory(sslContext
							.getSocketFactory());
				}
				if (trustManager != null) {
					((HttpsURLConnection) con)
							.setHostnameVerifier((HostnameVerifier) trustManager);
				}
			}
			configureConnection(request, con);
			// The method and doOutput must be set before getOutputStream is first called, or the
			// connection cannot send a body.
			con.setRequestMethod(stringTable[2]);
			con.setDoOutput(true);
			con.setDoInput(true);
			byte[] buff = request.getBody();
			// The body is written before getResponseCode, because reading the response ends the
			// request.
			if (buff != null) {
				con.getOutputStream().write(buff);
			}
			if (request.shouldReadBody()) {
				InputStream is = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
				byte[] bytes = is != null ? readStream(is) : null;
				if (bytes != null) {
					String content = new String(bytes, encoding);
					entry.setUrl(content);
				}
			}
			// 获取返回数据
			readResponse(con, entry);
		} catch (MalformedURLException e) {
			LogFacade.logWarn(stringTable[5], new StringBuilder(
					stringTable[9]).append(e.getMessage()).toString());
			entry.setStatusCode(3004);
			entry.setUrl(stringTable[6]);
		} catch (IOException e) {
			entry.setStatusCode(2998);
			entry.setUrl(stringTable[1]);
			if (e instanceof SocketTimeoutException) {
				entry.setStatusCode(3001);
				entry.setUrl(stringTable[3]);
			} else if (e instanceof UnknownHostException) {
				entry.setStatusCode(3003);
				entry.setUrl(stringTable[0]);
			} else if (e instanceof SSLHandshakeException) {
				entry.setStatusCode(3005);
				entry.setUrl(stringTable[8]);
				// As in executeGet, this moves later initSsl calls off PinnedTrustManager.
				sslError = true;
			}

			LogFacade
					.logWarn(stringTable[5], new StringBuilder(
							stringTable[10]).append(
							e.getMessage()).toString());
		} catch (Exception e) {
			LogFacade.logWarn(stringTable[5], new StringBuilder(
					stringTable[4]).append(e.getMessage())
					.toString());
			entry.setStatusCode(3006);
			entry.setUrl(new StringBuilder(stringTable[7]).append(
					e.getMessage()).toString());
		} catch (StackOverflowError e) {
			LogFacade
					.logWarn(stringTable[5], stringTable[11]);
			entry.setStatusCode(3007);
			entry.setUrl(stringTable[11]);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return entry;
	}

	/**
	 * Shared by every HTTPS request. initSsl replaces it on each call, and if building a new one
	 * fails, the previous context stays in place.
	 */
	private static SSLContext sslContext = null;
	/**
	 * Assigned only in the branch of initSsl where sslError is false, so after sslError turns true
	 * the last PinnedTrustManager stays installed as hostname verifier.
	 */
	private static TrustManager trustManager = null;

	public static void initSsl() {
		try {
			// With sslError set, init receives null trust managers, which makes SSLContext fall
			// back to the platform defaults.
			if (sslError) {
				sslContext = SSLContext.getInstance(stringTable[16]);
				sslContext.init(null, null, new SecureRandom());
			} else {
				trustManager = new PinnedTrustManager();
				sslContext = SSLContext.getInstance(stringTable[16]);
				sslContext.init(null, new TrustManager[] { trustManager }, null);
			}
		} catch (NoSuchAlgorithmException e) {
			// Failures are only printed. Callers then continue with whatever sslContext held
			// before, or with the connection's own factory while it is still null.
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
	}

	public static void applyHeaders(Map<String, String> headers,
			HttpURLConnection con) {
		if (headers == null || headers.size() == 0 || con == null) {
			return;
		}
		for (Entry<String, String> entry : headers.entrySet()) {
			// Entries with a blank key are skipped; values are passed as given, and
			// setRequestProperty replaces any earlier value for the same key.
			if (StringUtils.isBlank(entry.getKey())) {
				continue;
			}
			con.setRequestProperty(entry.getKey(), entry.getValue());
		}
	}

	public static String postForm(Context context, String url,
			Map<String, String> body) {
		// The request is built from the url and the map; what bytes the map turns into is decided
		// by HttpRequest.getBody.
		CacheEntry entry = executePost(context, new HttpRequest(url, body));
		if (entry == null) {
			return null;
		}
		return entry.getUrl();
	}

	public static String getBody(Context context, HttpRequest request) {
		// Returns the entry text for a caller-built request, or null when request is null.
		CacheEntry entry = executeGet(context, request);
		if (entry == null) {
			return null;
		}
		return entry.getUrl();
	}

	public static String appendEncodedQuery(String url,
			Map<String, String> params) {
		StringBuilder builder = new StringBuilder(StringUtils.isBlank(url) ? ""
				: url);
		// Same as appendQuery, except that values go through encodeQuery and are URL-encoded with
		// the static charset.
		String query = encodeQuery(params);
		if (!StringUtils.isBlank(query)) {
			builder.append(QUERY_START).append(query);
		}
		return builder.toString();
	}

	/**
	 * Opens a connection, going through the APN proxy on matching non-WiFi
	 * networks.
	 */
	public static HttpURLConnection openConnection(Context context, String url)
			throws IOException {
		// new URL throws MalformedURLException for an invalid string, which executeGet and
		// executePost map to code 3004.
		URL u = new URL(url);
		HttpURLConnection con = null;
		boolean apn_proxy = false;
		// The proxy is considered only when a context is given and its package holds the
		// permission named in stringTable[20].
		if (context != null) {
			int s = context.getPackageManager().checkPermission(stringTable[20],
					context.getPackageName());
			if (s == PackageManager.PERMISSION_GRANTED) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(stringTable[18]);
				NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
				String ap = null;
				// Proxy routing needs an active network that is not WiFi and whose extra info
				// equals the entry at index 17, 19 or 21 of stringTable; otherwise the default
				// route is used.
				if (activeNetInfo != null
						&& activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI
						&& (ap = activeNetInfo.getExtraInfo()) != null
						&& (ap.equals(stringTable[17])
								|| ap.equals(stringTable[19]) || ap
								.equals(stringTable[21]))) {
					apn_proxy = true;
				}
			}
		}
		if (apn_proxy) {
			// The proxy is always reached on port 80, whatever the URL's port or scheme.
			InetSocketAddress addr = new InetSocketAddress(proxyHost, 80);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
			// The cast assumes an HTTP or HTTPS URL; any other scheme throws ClassCastException
			// here.
			con = (HttpURLConnection) u.openConnection(proxy);
		} else {
			con = (HttpURLConnection) u.openConnection();
		}
		return con;
	}

	/**
	 * Charset name used to decode response bodies and to URL-encode values; set in the static
	 * initializer.
	 */
	public static final String encoding;

	public static String encodeQuery(Map<String, String> params) {
		StringBuilder builder = new StringBuilder("");

		// Returns an empty string, not null, for a null or empty map.
		if (params != null && params.size() > 0) {
			Iterator<Entry<String, String>> it = params.entrySet().iterator();

			try {
				while (it.hasNext()) {
					Entry<String, String> param = it.next();
					// Only values are encoded; keys are appended as given.
					builder.append(param.getKey()).append(KEY_VALUE_SEPARATOR)
							.append(
									URLEncoder.encode(param.getValue(),
											encoding));

					if (it.hasNext()) {
						builder.append(PARAM_SEPARATOR);
					}
				}
			} catch (Exception e) {
				// An encoding failure or a null value stops the loop and leaves only the pairs
				// built so far in the result.
				e.printStackTrace();
			}
		}
		return builder.toString();

	}

	public static CacheEntry postResponse(Context context, String url) {
		// A POST with no body that returns the full entry.
		return executePost(context, new HttpRequest(url));
	}

	/**
	 * 获取返回的数据实体
	 * 
	 * @param con
	 * @param response
	 * @throws IOException
	 */
	private static void readResponse(HttpURLConnection con, CacheEntry response)
			throws IOException {
		if (con == null) {
			return;
		}
		// Replaces any code set earlier with the connection's status, then stores two response
		// headers read under the names at index 14 and 12 of stringTable, keyed by the names at 15
		// and 13.
		response.setStatusCode(con.getResponseCode());
		response.putHeader(stringTable[15], con
				.getHeaderField(stringTable[14]));
		response.putHeader(stringTable[13], con
				.getHeaderField(stringTable[12]));
	}

	

	/**
	 * Holds 23 decoded strings, at indexes 0 to 22, which the methods above read by position.
	 */
	private static final String[] stringTable;
	// Decodes the XOR-masked constants: encoding, proxy host, then the string table.
	static {
	    final String[] table = new String[23];
	    String decodedEncoding = null;
	    String decodedProxyHost = null;
	    int i = 0;
	    String string = "";
	    // Because step starts at 22, the first decoded string becomes the encoding and the second
	    // (step 23) the proxy host; step -1 then falls into the default case, which fills
	    // table[0].
	    int step = 22;
	    decode: for (;;) {
	        char[] cs = string.toCharArray();
	        int length = cs.length;
	        int index = 0;
	        while (length > index) {
	            char c = cs[index];
	            // Each char is XORed with a key chosen by its position modulo 5: positions 0 to 4
	            // use 70, 113, 127, 104 and 110, so position 7 uses 127.
	            int keyIndex = index % 5;
	            int key = 110;
	            switch (keyIndex) {
	                case 1:
	                    key = 113;
	                    break;
	                case 2:
	                    key = 127;
	                    break;
	                case 3:
	                    key = 104;
	                    break;
	                default:
	                    break;
	                case 0:
	                    key = 70;
	                    break;
	            }
	            cs[index] = (char) (c ^ key);
	            index++;
	        }
	        string = new String(cs);
	        // Interning makes equal decoded strings share one instance.
	        string = string.intern();
	        // Each case stores the string and advances i and step by one. After default writes
	        // table[0], cases 0 to 20 fill table[1] to table[21], and case 21 writes table[22] and
	        // leaves the loop, so the loop body runs 25 times.
	        switch (step) {
	            default:
	                table[i] = string;
	                i = 1;
	                string = "";
	                step = 0;
	                break;
	            case 0:
	                table[i] = string;
	                i = 2;
	                string = "";
	                step = 1;
	                break;
	            case 1:
	                table[i] = string;
	                i = 3;
	                string = "";
	                step = 2;
	                break;
	            case 2:
	                table[i] = string;
	                i = 4;
	                string = "";
	                step = 3;
	                break;
	            case 3:
	                table[i] = string;
	                i = 5;
	                string = "";
	                step = 4;
	                break;
	            case 4:
	                table[i] = string;
	                i = 6;
	                string = "";
	                step = 5;
	                break;
	            case 5:
	                table[i] = string;
	                i = 7;
	                string = "";
	                step = 6;
	                break;
	            case 6:
	                table[i] = string;
	                i = 8;
	                string = "";
	                step = 7;
	                break;
	            case 7:
	                table[i] = string;
	                i = 9;
	                string = "";
	                step = 8;
	                break;
	            case 8:
	                table[i] = string;
	                i = 10;
	                string = "";
	                step = 9;
	                break;
	            case 9:
	                table[i] = string;
	                i = 11;
	                string = "";
	                step = 10;
	                break;
	            case 10:
	                table[i] = string;
	                i = 12;
	                string = "";
	                step = 11;
	                break;
	            case 11:
	                table[i] = string;
	                i = 13;
	                string = "";
	                step = 12;
	                break;
	            case 12:
	                table[i] = string;
	                i = 14;
	                string = "";
	                step = 13;
	                break;
	            case 13:
	                table[i] = string;
	                i = 15;
	                string = "";
	                step = 14;
	                break;
	            case 14:
	                table[i] = string;
	                i = 16;
	                string = "";
	                step = 15;
	                break;
	            case 15:
	                table[i] = string;
	                i = 17;
	                string = "";
	                step = 16;
	                break;
	            case 16:
	                table[i] = string;
	                i = 18;
	                string = "";
	                step = 17;
	                break;
	            case 17:
	                table[i] = string;
	                i = 19;
	                string = "";
	                step = 18;
	                break;
	            case 18:
	                table[i] = string;
	                i = 20;
	                string = "";
	                step = 19;
	                break;
	            case 19:
	                table[i] = string;
	                i = 21;
	                string = "";
	                step = 20;
	                break;
	            case 20:
	                table[i] = string;
	                i = 22;
	                string = "";
	                step = 21;
	                break;
	            case 21:
	                table[i] = string;
	                break decode;
	            case 22:
	                decodedEncoding = string;
	                string = "";
	                step = 23;
	                break;
	            case 23:
	                decodedProxyHost = string;
	                string = "";
	                step = -1;
	                break;
	        }
	    }
	    // The final fields are assigned after the loop, with dateFormat last because it reads
	    // stringTable[22].
	    encoding = decodedEncoding;
	    proxyHost = decodedProxyHost;
	    stringTable = table;
	    dateFormat = new SimpleDateFormat(stringTable[22], Locale.ENGLISH);
	}
}
