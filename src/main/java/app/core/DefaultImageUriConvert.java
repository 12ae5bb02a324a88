package app.core;

import com.quavivik.hsinterface.imageloader.IHSImageUriConvert;

/**
 * The converter used when a caller gives none: a path or file:// address is a file, any other
 * address is loaded from the network as it is.
 */
public class DefaultImageUriConvert implements IHSImageUriConvert {

    @Override
    public Result convert(String uri) {
        boolean file = uri != null && (uri.startsWith("/") || uri.startsWith("file://"));
        return new Result(uri, file ? URIType.FILE : URIType.HTTP);
    }
}
