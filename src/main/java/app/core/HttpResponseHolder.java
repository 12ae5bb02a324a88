/*
 * Deprecated holder that pairs a response body of any type with its status code and headers, all
 * in public fields.
 */
package app.core;

import org.apache.http.Header;

@Deprecated
public class HttpResponseHolder<T>
{
	public HttpResponseHolder(T data, int statusCode, Header[] headers)
	{
		this.data = data;
		this.statusCode = statusCode;
		this.headers = headers;
	}
	
	public T data;
	public int statusCode;
	public Header[] headers;
}
