package app.core;

import android.content.Context;

import java.net.MalformedURLException;
import java.util.List;

/**
 * Handle url.<br/>
 * The url carries its parameters as name/value pairs in the query string.
 */
public abstract class UrlHandler
{
    private int code;
    
    /**
     * constructor
     * 
     * @param code - action code.
     */
    public UrlHandler(int code)
    {
        // Fixed at construction; getCode returns it unchanged.
        this.code = code;
    }
    
    /**
     * Resolve the url with its parameters.
     * 
     * @param context - context
     * @param url - url
     * @param params - parameters
     * @return - the resolved url.
     */
    public abstract String resolveUrl(Context context, String url, List<Parameter> params) throws MalformedURLException;
    
    /**
     * this handler should handle the url or not, default is true.
     * 
     * @param context - param of context
     * @param url - param of url
     * @param params - url params
     * @return - should handle the url, default is true.
     */
    public boolean shouldHandle(Context context, String url, List<Parameter> params)
    {
        // Subclasses override this to decline a url, possibly based on its parameters; by default
        // every url is handled.
        return true;
    }
    
    /**
     * Get action code.
     * 
     * @return The action code.
     */
    public int getCode()
    {
        return code;
    }
}
