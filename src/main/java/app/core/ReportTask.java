/*
 * Base class for reports sent over HTTPS: subclasses supply the URL, the headers and the body
 * writer, and send drives one request through them. send checks the network and shouldReport,
 * opens the connection and writes the body, gzip-compressed when isEnabled is true. It then reads
 * the whole response and passes it to onSuccess or onFailed. The connection and stream fields
 * belong to the request in progress and closeAll clears them afterwards, so one instance handles
 * one send at a time.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpHead;

public abstract class ReportTask<Info extends ReportData> implements RequestCallback<Info> {

	public static final int TIMEOUT_MS = 30*1000;

	/**
	 * Copy buffer that readResponse reuses for reads of up to 2048 bytes.
	 */
	private byte[] buffer = new byte[2048];
	private ByteArrayOutputStream outBuffer;
	protected HttpURLConnection connection;
	private InputStream rawIn;
	private GZIPInputStream gzipIn;

	@Override
	public boolean send(Context ctx, String protocol, Info data) {
		// A blocked network is reported through onFailed with code 404 and no request is made; a
		// false shouldReport returns quietly with no callback.
		if (!isNetworkAllowed(ctx.getApplicationContext())) {
			onFailed(404,"network error that can't to be used.",data);
			return false;
		}

		if (!shouldReport(data))
			return false;

		boolean result = false;
		boolean hasException = false;

		String exceptionMsg = "";

		// If the URL is empty or the connection cannot be set up, send returns false without
		// calling onFailed.
		if (openConnection3(getUrl(), getHeaders(), protocol)) {
			OutputStream out = null;
			try {

				if ( isEnabled() )
					out = new GZIPOutputStream(connection.getOutputStream());
				else {
					out = connection.getOutputStream();
				}
				writeBody(out, data);
				// finish writes the gzip trailer before the response is requested; without it the
				// server would get a truncated stream.
				if (out instanceof GZIPOutputStream)
					((GZIPOutputStream) out).finish();

				final int responseCode = connection.getResponseCode();

				// HttpURLConnection.getInputStream throws for status 400 and above, so such
				// responses reach the exception path and onFailed with code 100 instead of the
				// else branch below.
				final byte[] response = readResponse();

				Log.i("Responce :",getUrl());
				Log.i("Responce code:",""+responseCode);
				Log.i("Responce", ""+new String(response,"UTF-8"));



				// Only 200 counts as success; any other code that reaches here, such as 201, goes
				// to onFailed with the body as text.
				if (responseCode == 200) {
					onSuccess(responseCode, response, data);
					result = true;
				}else{
					onFailed(responseCode, new String(response,"UTF-8"), data);
					result = false;
				}
			} catch (IOException e) {
				hasException  = true;
				exceptionMsg = e.getMessage();
			} catch (Exception e) {
				hasException  = true;
				exceptionMsg = e.getMessage();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				closeAll();
			}

		}
		// An exception is reported only after the finally block has closed everything, with code
		// 100 and the exception message.
		if ( hasException )
			onFailed(100,"hasException error --" + exceptionMsg,data);
		return result;
	}



	protected boolean isNetworkAllowed(Context context) {
		// A stored only_wifi value of 1 is passed as true to the network check; a check result of
		// 1 blocks sending.
		final int onlyWifi = PreferenceStore.getInstance().getInt("only_wifi", 0);
		return 1 != NetworkUtils2.checkNetwork(context, onlyWifi == 1);
	}



	protected boolean openConnection3(String url, HttpHead headers, String protocol) {
		boolean result = false;
		if (TextUtils.isEmpty(url)) return result;
		try {
			URL uri = new URL(url);
			// The cast accepts only https URLs; with an http URL it throws, the exception is
			// caught below and the method returns false.
			connection = (HttpsURLConnection) uri.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod(protocol);

			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// HttpHead serves only as a holder of header pairs; each one is added, so a repeated
			// name becomes a repeated request header.
			if (headers != null) {
				Header[] headerArray = headers.getAllHeaders();
				for (Header header : headerArray) {
					connection.addRequestProperty(header.getName(), header.getValue());
				}
			}

			result = true;
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected abstract String getUrl();

	protected abstract HttpHead getHeaders();

	@Override
	public abstract boolean onSuccess(int code, byte[] response, Info data);

	@Override
	public boolean shouldReport(Info data) {
		return true;
	}

	/**
	 * Builds the log text from the class name and data.toString(), so data must not be null here.
	 */
	@Override
	public void onFailed(int code, String message, Info data) {
		Log.d("AbsReport"," failed -- error code:" + code + " that because " + message + " : " + data.toString());
		PushRegistry.log(0, this.getClass().getSimpleName() + " failed -- error code:" + code + " that because " + message + " : " + data.toString());
	}

	protected abstract void writeBody(OutputStream out, Info data) throws IOException;

	/**
	 * Wraps the bytes as a single entry named gzip inside a zip archive and returns the archive
	 * bytes.
	 */
	public byte[] gzip(byte[] in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipEntry entry = new ZipEntry("gzip");

		ZipOutputStream gzip = new ZipOutputStream(out);
		gzip.putNextEntry(entry);
		gzip.write(in, 0, in.length);
		gzip.close();
		out.close();
		return out.toByteArray();
	}

	protected final byte[] readResponse() throws IOException {
		rawIn = connection.getInputStream();
		outBuffer = new ByteArrayOutputStream();
		int oneByte = 0;
		String encoding = connection.getContentEncoding();
		// The body is unzipped only when the Content-Encoding header mentions gzip; otherwise the
		// raw bytes are copied.
		if (encoding != null && encoding.indexOf("gzip") != -1) {
			gzipIn = new GZIPInputStream(rawIn);
			while ((oneByte = gzipIn.read(buffer)) != -1) {
				outBuffer.write(buffer, 0, oneByte);
			}
		} else {
			while ((oneByte = rawIn.read(buffer)) != -1) {
				outBuffer.write(buffer, 0, oneByte);
			}
		}
		return outBuffer.toByteArray();
	}

	/**
	 * Each resource is closed and its field reset to null, so a later send starts fresh and a
	 * second call does nothing.
	 */
	protected final void closeAll() {
		if (rawIn != null) {
			try {
				rawIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			rawIn = null;
		}
		if (gzipIn != null) {
			try {
				gzipIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			gzipIn = null;
		}
		if (outBuffer != null) {
			try {
				outBuffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outBuffer = null;
		}
		if (connection != null){
			connection.disconnect();
			connection = null;
		}
	}
}
