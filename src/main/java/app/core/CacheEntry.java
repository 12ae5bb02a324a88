package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache entry. Holds the cache related information for an entry.
 *
 */
public class CacheEntry {

	private static final String[] lookupStrings;
	static {
		String[] values = new String[6];
		int index = 0;
		String encoded = "";
		int state = -1;
		decode:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			boolean checkEnd;
			if (length <= 1) {
				checkEnd = false;
			} else {
				checkEnd = true;
			}
			while (true) {
				if (checkEnd) {
					if (length <= pos) {
						String value = (new String(chars)).intern();
						switch (state) {
							default: {
								values[index] = value;
								encoded = "";
								index = 1;
								state = 0;
								continue decode;
							}
							case 0: {
								values[index] = value;
								encoded = "";
								index = 2;
								state = 1;
								continue decode;
							}
							case 1: {
								values[index] = value;
								encoded = "";
								index = 3;
								state = 2;
								continue decode;
							}
							case 2: {
								values[index] = value;
								encoded = "";
								index = 4;
								state = 3;
								continue decode;
							}
							case 3: {
								values[index] = value;
								encoded = "";
								index = 5;
								state = 4;
								continue decode;
							}
							case 4: {
								values[index] = value;
								break decode;
							}
						}
					}
					checkEnd = false;
				} else {
					char c = chars[pos];
					int key;
					switch (pos % 5) {
						default: {
							key = 90;
							break;
						}
						case 0: {
							key = 103;
							break;
						}
						case 1: {
							key = 6;
							break;
						}
						case 2: {
							key = 14;
							break;
						}
						case 3: {
							key = 126;
							break;
						}
					}
					chars[pos] = ((char) (c ^ key));
					pos += 1;
					checkEnd = true;
				}
			}
		}
		lookupStrings = values;
	}

	private String url;
	private int statusCode = -1;
	private String body;
	private int retryCount;
	private long expiryTime;
	private boolean expiryComputed;
	private Map<String, Object> headers;
	private boolean stale;

	

	public CacheEntry() {
		headers = new HashMap<String, Object>();
	}

	/**
	 * Instantiates a new cache entry.
	 * 
	 * @param body
	 *            the body
	 */
	public CacheEntry(String body) {
		this.body = body;
		retryCount = 0;
		stale = false;
		expiryComputed = false;
		headers = new HashMap<String, Object>();
	}

	/**
	 * Reads the lifetime in seconds from the headers, or -1 if it is not present.
	 */
	private int parseLifetimeSeconds() {
		try {
			String value = (String) headers.get(lookupStrings[5]);
			if (!StringUtils.isBlank(value)) {
				int pos = value.indexOf(lookupStrings[4]);
				if (pos != -1) {
					int pos2 = value.indexOf("", pos);
					String seconds = pos2 != -1 ? value.substring(pos + 8, pos2) : value.substring(pos + 8);
					return Integer.parseInt(seconds);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public String toString() {
		return new StringBuilder(lookupStrings[1]).append(url).append('\'')
				.append(lookupStrings[0]).append(statusCode).append('}')
				.toString();
	}

	/**
	 * Checks if is expired.
	 * 
	 * @return true, if is expired
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() > expiryTime;
	}

	/**
	 * Gets the retry count.
	 * 
	 * @return the retry count
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Gets the expiry time.
	 * 
	 * @return the expiry time
	 */
	public long getExpiryTime() {
		if (expiryComputed) {
			return expiryTime;
		}

		expiryComputed = true;

		long expiryTime = -1;
		int lifetimeSeconds = parseLifetimeSeconds();
		if (lifetimeSeconds != -1) {
			expiryTime = System.currentTimeMillis() + (lifetimeSeconds * 1000L);
		} else if (!StringUtils.isBlank(getDateHeader())) {
			String dateHeader = getDateHeader();
			expiryTime = HttpUtil2.parseDate(dateHeader);
		}
		this.expiryTime = expiryTime;

		return expiryTime;
	}

	/**
	 * Sets the status code.
	 * 
	 * @param statusCode
	 *            the new status code
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Sets the expiry time.
	 * 
	 * @param expiryTime
	 *            the new expiry time
	 */
	public void setExpiryTime(long expiryTime) {
		expiryComputed = true;
		this.expiryTime = expiryTime;
	}

	/**
	 * Sets the body.
	 * 
	 * @param body
	 *            the new body
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Gets the body.
	 * 
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	public void putHeader(String key, String value) {
		if (headers != null) {
			headers.put(key, value);
		}
	}

	/**
	 * Gets the status code.
	 * 
	 * @return the status code
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the retry count.
	 * 
	 * @param retryCount
	 *            the new retry count
	 */
	public void setRetryCount(int retryCount) {
		if (retryCount < 0) {
			throw new IllegalArgumentException(lookupStrings[3]);
		}
		this.retryCount = retryCount;
	}

	/**
	 * Gets the url.
	 * 
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the stale flag.
	 * 
	 * @param stale
	 *            the new stale flag
	 * @return this entry
	 */
	public CacheEntry setStale(boolean stale) {
		this.stale = stale;
		return this;
	}

	/**
	 * Sets the url.
	 * 
	 * @param url
	 *            the new url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setHeaders(Map<String, Object> headers) {
		this.headers = headers;
	}

	/**
	 * Gets the date header of the response.
	 * 
	 * @return the date header
	 */
	public String getDateHeader() {
		try {
			if (headers == null) {
				return null;
			}
			String dateHeader = (String) headers.get(lookupStrings[2]);
			return dateHeader;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isStale() {
		return stale;
	}
}
