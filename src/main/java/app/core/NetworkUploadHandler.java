/*
 * Uploads a local file named by a JavaScript bridge request and reports the result back to the
 * page. The file is attached under the FILE_FIELD_NAME field, with the request's headers, and sent
 * to its host plus path. The response body then goes to the request's success or fail callback
 * through JsBridge2.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.NetworkUploadData;

import java.io.File;
import java.util.Map;

public class NetworkUploadHandler implements JsModelProcessor{

	public static final String FILE_FIELD_NAME="file";

	@Override
	public void process(Context context, BaseJSModelData data, String action, final JSCallback callback) {
		// A null request returns quietly, so no callback of either kind fires.
		NetworkUploadData tempData = (NetworkUploadData) data;
		if(tempData == null){
			return;
		}
		// The final copy lets the anonymous HTTP callback read the callback names.
		final NetworkUploadData uploadData=tempData;
		File file=new File(uploadData.getFilePath());
		// A missing file is reported at once through the fail callback, and no request is sent.
		if(!file.exists()){
			JsBridge2.callJSMethod(callback, uploadData.getFailCallback(), "file is empty.");
			return;
		}
		// Host and path are joined as they are, so any slash between them must come from one of
		// the two.
		new HttpRequestBuilder(AppContext.getInstance().getContext()).url(uploadData.getHost()+ uploadData.getPath())
				.headers(uploadData.getHeaders()).addFile(FILE_FIELD_NAME,file).build()
				.execute(String.class, new HttpCallback<String>() {
					@Override
					public void handleSuccess(int statusCode, String data, Map<String, String> aExtra, boolean aIsHitCache, long aCostMillis, String aOrgiData) {
						// A null success body fires no callback at all.
						if(data != null){
							JsBridge2.callJSMethod(callback, uploadData.getSuccessCallback(), String.valueOf(data));
						}
					}

					@Override
					public void handleFailure(int statusCode, String data, Map<String, String> aExtra, boolean aIsHitCache, long aCostMillis, String aOrgiData) {
						JsBridge2.callJSMethod(callback, uploadData.getFailCallback(), String.valueOf(data));
					}
				});
	}
}
