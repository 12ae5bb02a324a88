/*
 * Fills a shared static map of file extension to MIME type from the mime.txt asset, then returns
 * that same map; it reads the asset again on each call while the map stays empty.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;

public class MimeTypes {
    public static final String MIME_FILE_NAME = "mime.txt";
    public static HashMap<String, String> mimeTypes = new HashMap<String, String>();

    public static HashMap<String, String> getMimeTypes(Context context, String path) {
        if(mimeTypes.size()==0)
        {
            String mimesStr = AssetUtils.readAssetAsString(context, MIME_FILE_NAME);
            String[] mimeArrs = mimesStr.split(",",-1);
            for (int i = 0; i < mimeArrs.length; i++) {
                String[] mimeSet = mimeArrs[i].split(":");
                if(mimeSet.length>1)
                {
                    // Example: ".txt:text/plain" maps "txt" to "text/plain"; the key loses its
                    // first character whatever it is, and entries without a colon are skipped.
                    mimeTypes.put(mimeSet[0].substring(1,mimeSet[0].length()),mimeSet[1]);
                }
            }
        }
        return mimeTypes;
    }

}
