/*
 * Uploads an alias-binding report. doInBackground passes the task parameters to sendReports, which
 * opens a POST connection using getUrl and getRequestHeaders, writes the first report's toString
 * as UTF-8 bytes and reads the response only on HTTP 200.
 */
package app.core;

import com.quavivik.pushsdk.model.AliasSetReport;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpHead;

/**
 * 
 * 说明:别名绑定上报接口
 */
public class AliasSetUploader extends HttpDownloadTask
{

	@Override
	protected void writeRequestBody(OutputStream out, Object params) throws IOException
	{
		AliasSetReport report = (AliasSetReport)params;
		writeReport(out, report);
	}

	@Override
	protected String getUrl()
	{

		return "https://notify.pushapi.example/push/v1/device";
	}

	@Override
	protected HttpHead getRequestHeaders()
	{
		HttpHead head = new HttpHead();
		head.setHeader("Content-Type", "application/json");
		head.setHeader("UserAgent", StringUtils3.getUserAgent());
		return head;
	}
	
	protected void writeReport(OutputStream out, AliasSetReport report) throws IOException 
	{
		out.write(report.toString().getBytes("UTF-8"));
	}
	
	/**
	 * Returns null for a null or empty array. Otherwise it returns the first report whatever the
	 * upload outcome, because IOExceptions are only printed and other exceptions are ignored.
	 */
	protected AliasSetReport sendReports(AliasSetReport... reports){
		
		if( reports == null || reports.length == 0 ){
			
			return null;
		}
		
		// only the first report is sent, in a single attempt
		AliasSetReport report = reports[0];
		if ( openConnection( getUrl(), getRequestHeaders(), "POST" ) ){
			
			try {
				
				writeReport(connection.getOutputStream(), report);
				int status = connection.getResponseCode();
				if (status == 200) {
					readResponse();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch(Exception e){
				
			} finally {
				
				// Runs after success or any exception, so the connection opened above is released.
				releaseResources();
			}
		}

		return report;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// The whole parameter array is forwarded, but sendReports uses only its first element.
		return sendReports((AliasSetReport[])params);
	}
}
