/*
 * Mutable holder for response data: body bytes, a name, a URL, an int code and a long time, all
 * read and written through plain accessors.
 */
package app.core;

public class ResponseData {
	private byte data[];

	private String name;

	private String url;

	private int code;

	private long time;

	public long getTime() {
		return time;
	}

	
	public byte[] getData() {
		return data;
	}

	
	public String getUrl() {
		return url;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Keeps the given array reference, so later changes to that array show through getData.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	
	public String getName() {
		return name;
	}

	
	public void setCode(int code) {
		this.code = code;
	}

	
	public int getCode() {
		return code;
	}

	
	public void setTime(long time) {
		this.time = time;
	}

	
	public void setUrl(String url) {
		this.url = url;
	}

}
