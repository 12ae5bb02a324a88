/*
 * Resolves an image URI to its downloaded local file when that file exists and is non-empty, and
 * otherwise returns the URI unchanged as an HTTP source.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import android.text.TextUtils;

import com.quavivik.hsinterface.imageloader.IHSImageUriConvert;


import java.io.File;

public class CachedImageUriConvert implements IHSImageUriConvert {

	protected String rootPath;
	protected String subPath;

	public CachedImageUriConvert(String rootPath, String subPath) {
		this.rootPath = rootPath;
		this.subPath = subPath;
	}

	@NotNull
	@Override
	public Result convert(String uri) {
		String path = HSDownloadHammer.INSTANCE.getDownloadFilePath(subPath, rootPath, uri);
		if (TextUtils.isEmpty(path)) {
			return new Result(uri, URIType.HTTP);
		}
		File file = new File(path);
		// A zero-length file counts as missing, so an empty download falls back to the network.
		if (file.exists() && file.length() > 0) {
			return new Result(file.getAbsolutePath(), URIType.FILE);
		} else {
			return new Result(uri, URIType.HTTP);
		}
	}
}
