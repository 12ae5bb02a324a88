package app.core;

import java.util.Collections;
import java.util.Map;

public interface CacheStore {

	public abstract void clear();

	public abstract void trim();

	public abstract void remove(String url);

	public abstract void put(String url, Record record);

	public abstract Record get(String url);

	public abstract void setPinned(String key, boolean isPinned);

	public static class Record {
		/**
		 * The date of the cached entry.
		 */
		public long serverDate;
		/**
		 * The last modified time of the entity, if known
		 */
		public long lastModified;
		/**
		 * The expiration date of the cached entry, if known
		 */
		public long expiresAt;
		/**
		 * The time at which the cached entry needs to be refreshed
		 * 
		 */
		public long refreshAt;

		/**
		 * The ETag string for the entity, if known
		 */
		public String etag;
		/**
		 * Raw content of the record.
		 */
		public byte[] data;
		/**
		 * Headers of the record.
		 */
		public Map<String, String> headers = Collections.emptyMap();

		/**
		 * @return true if the entry has expired
		 */
		public boolean isExpired() {
			return expiresAt < System.currentTimeMillis();
		}

		/**
		 * 
		 * @return true if the cached request needs to be refreshed
		 */
		public boolean needsRefresh() {
			return refreshAt < System.currentTimeMillis();
		}
	}
}
