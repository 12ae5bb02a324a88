/*
 * Contract for one HTTP exchange, with methods to write request headers and a body of a given
 * length, flush or finish the request, then read response headers and open the response body.
 */
package app.core;

import java.io.IOException;

public abstract interface HttpExchange {
	
	final int DEFAULT_LIMIT=100;
	
	RequestBodySink createRequestBody(HttpRequest3 request3,long contentLength) throws IOException;
	
	void writeRequestHeaders(HttpRequest3 request3)throws IOException;
	
	void configure(HttpConfig config)throws IOException;
	
	void flushRequest()throws IOException;
	
	void finishRequest();
	
	HttpResponse.Builder readResponseHeaders()throws IOException;
	
	HttpResponseBody openResponseBody(HttpResponse response) throws IOException;
	
	void setListener(HttpListener listener);
	
}
