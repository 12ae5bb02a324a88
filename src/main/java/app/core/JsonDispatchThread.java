/*
 * A background thread that works on the file held by a BrowserSession. When the file is set and
 * passes checkFile, its JSON is read and wrapped as the single element of a JSONArray. That array
 * goes to IoUtils.saveJson with this object as the StatusListener, and then the session is
 * finished. onStatus logs every status it receives and deletes the session's file when the status
 * is 0. Log tags and messages come from a static table filled by decode when the class loads.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

final class JsonDispatchThread extends Thread implements StatusListener {
    final BrowserSession host;
    
    JsonDispatchThread(BrowserSession host) {
        this.host = host;
    }
    

	@Override
	public final void run() {
	    // A null file only logs a warning and returns, so the session is not finished.
	    if (host.file == null) {
            LogFacade.logWarning(supplyString2(), s0ByTYPE(1));
            return;
        }
        if (host.checkFile(host.file)) {
		    JSONObject json = BrowserSession.readJson(host.file);
		    if (json != null)
		       IoUtils.saveJson(host.file, new JSONArray().put(json), this);
		   // finish runs even when readJson returned null, but only on the checkFile path. A
		   // failed check logs verbosely and leaves the session open.
		   host.finish();
            return;
	   }
		LogFacade.logVerbose(supplyString2(), s0ByTYPE(0));
	}


	@Override
	public final void onStatus(int status) {
		LogFacade.logWarning(supplyString2(), new StringBuilder(s0ByTYPE(3)).append(status).toString());
		if (status == 0)
		{
		  BrowserSession.deleteFile(host.file);
		}
	}
	
	private static final String [] strings;

    private static String supplyString2()
    {
        return strings[2];
    }

    private static String s0ByTYPE(int id)
    {
        return strings[id];
    }

    static
    {
        String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    // XORs every character with a key that repeats every five characters
    private static String decode(String raw)
    {
        char[] chars = raw.toCharArray();
        int pos = 0;
        do
        {
            int key;
            switch (pos % 5)
            {
            case 0:
                key = 6;
                break;

            case 1:
                key = 63;
                break;

            case 2:
                key = 85;
                break;

            case 3:
                key = 31;
                break;

            default:
                key = 126;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        while (pos < chars.length);
        return new String(chars).intern();
    }
}
