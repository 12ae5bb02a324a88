/*
 * Sends a JSONObject as a POST to the URL from FileStore2.getServerUrl(2) and returns an int
 * result code. post checks the URL's scheme and then hands off to postWithRetry, which builds an
 * HttpRequest, adds headers taken from the string table, signs the JSON text and refuses to send
 * without a signature, gzips the body when asked, and maps the response status to a small set of
 * codes. The string table is filled once in the static initializer, and every log call and header
 * depends on its slots.
 */
package app.core;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class JsonUploader {
	/**
	 * Each slot has a fixed role: index 2 goes first in every LogFacade call and others serve as
	 * header names, header values or message prefixes, so slots must not be reordered.
	 */
	private static final String[] strings;

	static {
		// All 27 slots are filled before the table is published, so fixed lookups up to
		// strings[26] stay in range.
		String[] decoded = new String[27];
		for (int index = 0; index < decoded.length; index++) {
			decoded[index] = decode("");
		}
		strings = decoded;
	}

	// Reverses the XOR obfuscation of the string table.
	private static String decode(final String encoded) {
		// Each char is XORed with keyAt(index), so applying decode twice returns the input; intern
		// makes equal results share one String instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ keyAt(index));
		}
		return new String(chars).intern();
	}

	private static int keyAt(final int index) {
		// The key repeats every five positions: chars 0, 5 and 10 use case 0, while char 7 uses
		// case 2.
		switch (index % 5) {
		case 0:
			return 16;
		case 1:
			return 103;
		case 2:
			return 30;
		case 3:
			return 63;
		default:
			return 85;
		}
	}

	@SuppressWarnings("unused")
	public static int post(final Context context, final JSONObject record,
			final boolean compress) {
		// A blank URL ends the call with -1 before any request is built.
		final String reportUrl = FileStore2.getServerUrl(2);
		LogFacade.logVerbose(JsonUploader.strings[2], new StringBuilder(JsonUploader.strings[26]).append(reportUrl).toString());
		LogFacade.logVerbose(JsonUploader.strings[2], JsonUploader.strings[25]);
		boolean valid = true;
		// When FileStore2.isHttpScheme accepts the URL it must also pass URLUtil.isHttpUrl;
		// otherwise it must pass URLUtil.isHttpsUrl, and any failure gives -1.
		if (StringUtils4.isBlank(reportUrl)){
			valid = false;
		} else if (FileStore2.isHttpScheme(reportUrl)) {
			if (!URLUtil.isHttpUrl(reportUrl)) {
				LogFacade.logError(JsonUploader.strings[2], JsonUploader.strings[23]);
				valid = false;
			}
		} else if (!URLUtil.isHttpsUrl(reportUrl)) {
			LogFacade.logError(JsonUploader.strings[2], JsonUploader.strings[24]);
			valid = false;
		}
		if (!valid) {
			return -1;
		}
		// Starts with two attempts; only a 3005 status spends one, so at most two requests are
		// sent before -1.
		return postWithRetry(context, reportUrl, record, true, 2);
	}
	
	private static int postWithRetry(final Context context, final String reportUrl,
			final JSONObject record, final boolean compress, int remainingAttempts) {
		// Reached when the last permitted attempt also returned 3005.
		if (remainingAttempts <= 0) {
			LogFacade.logDebugDetail(JsonUploader.strings[2], JsonUploader.strings[20]);
			return -1;
		}
		final HttpRequest request = new HttpRequest(reportUrl);
		
		request.setConnectTimeout(30 * 1000);
		request.setReadTimeout(30 * 1000);
		request.setDoOutput(true);
		request.setDoInput(true);
		request.setUseCaches(false);

		try {
			String json = "";
			// A null record leaves json empty, which the blank check below turns into -2 without
			// sending.
			if (record != null) {
				json = record.toString();
			}

			if (StringUtils4.isBlank(json)) {
				LogFacade.logDebug(JsonUploader.strings[2], JsonUploader.strings[9]);
				return -2;
			}

			request.addHeader(JsonUploader.strings[5], JsonUploader.strings[14]);
			request.addHeader(JsonUploader.strings[21], JsonUploader.strings[19]);
			request.addHeader(JsonUploader.strings[7], JsonUploader.strings[19]);
			request.addHeader(JsonUploader.strings[10], JsonBuilder.getClientId(context));

			// Signing has two steps, encodeWithMode then buildSignature; a blank result from
			// either leaves validSig false and returns -3, so executePost is never reached without
			// the signature headers.
			boolean validSig = false;
			String jsonSig;
			if (json == null) {
				jsonSig = FileStore2.getDefaultSignature();
			} else {
				jsonSig = FileStore2.encodeWithMode(json, 2);
			}

			if (StringUtils4.isBlank(jsonSig)) {
				LogFacade.logDebug(JsonUploader.strings[2], JsonUploader.strings[16]);
			} else {
				final String signature = FileStore2.buildSignature(jsonSig);
				if (StringUtils4.isBlank(signature))
					LogFacade.logDebug(JsonUploader.strings[2], JsonUploader.strings[3]);
				else {
					validSig = true;
					// The header value is the strings[0] prefix followed by the signature.
					request.addHeader(JsonUploader.strings[11], new StringBuilder(JsonUploader.strings[0]).append(signature).toString());
					request.addHeader(JsonUploader.strings[15], JsonUploader.strings[1]);
				}
			}

			if (!validSig) {
				LogFacade.logDebug(JsonUploader.strings[2], JsonUploader.strings[8]);
				return -3;
			}

			byte [] bodyData;
			// The gzip stream is closed before toByteArray because closing finishes the deflater
			// and writes the gzip trailer; reading earlier would give a truncated body.
			if (compress) {
				byte [] jsonByteArray = json.getBytes(JsonUploader.strings[1]);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				OutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
				gzipOutputStream.write(jsonByteArray);
				gzipOutputStream.close();
				bodyData = byteArrayOutputStream.toByteArray();
				byteArrayOutputStream.close();
			} else {
				// This path encodes with the platform default charset, while the gzip path uses
				// the charset named in strings[1].
				bodyData = json.getBytes();
			}
			request.setBody(bodyData);
			// Set after the body is final, so it reports the compressed size when gzip is used.
			request.addHeader(JsonUploader.strings[13], String.valueOf(bodyData.length));
			request.setFollowRedirects(false);

			final int statusCode = HttpUtil2.executePost(context, request).getStatusCode();

			LogFacade.logDebugDetail(JsonUploader.strings[2], new StringBuilder(JsonUploader.strings[18]).append(statusCode).toString());

			// Status 200, 429, 404 and 401 return unchanged and 3005 retries; any other 5xx
			// collapses to 500 (503 / 100 = 5 gives 500), and everything else, such as 302 or 400,
			// falls through to -5.
			switch (statusCode) {
			case 200: {
				return 200;
			}

			case 3005: {
				return postWithRetry(context, reportUrl, record, compress, remainingAttempts - 1);
			}

			case 429: {
				return 429;
			}

			case 404: {
				return 404;
			}

			case 401: {
				LogFacade.logWarning(JsonUploader.strings[2], JsonUploader.strings[17]);
				return 401;
			}

			default: {
				switch (statusCode / 100) {
				case 5: {
					return 500;
				}
				}
			}
			}

			return -5;
		} catch (ProtocolException e) {
			LogFacade.logError(JsonUploader.strings[2], new StringBuilder(JsonUploader.strings[6]).append(e.getMessage()).toString());
		} catch (IOException e) {
			LogFacade.logError(JsonUploader.strings[2], new StringBuilder(JsonUploader.strings[4]).append(e.getMessage()).toString());
		} catch (AssertionError e) {
			LogFacade.logError(JsonUploader.strings[2], new StringBuilder(JsonUploader.strings[22]).append(e.toString()).toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogFacade.logError(JsonUploader.strings[2], new StringBuilder(JsonUploader.strings[12]).append(e.getStackTrace().toString()).toString());
			LogFacade.logError(JsonUploader.strings[2], new StringBuilder(JsonUploader.strings[12]).append(e.toString()).toString());
		}
		return -1;
	}
}
