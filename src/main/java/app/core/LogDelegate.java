/*
 * Forwards each call to android.util.Log at the matching level and does no level filtering of its
 * own. A subclass only has to supply getCommonTag, which is read again on every doubled-form call
 * and is never cached.
 */
package app.core;

import android.util.Log;

/**
 * Writes to the Android log for {@link LogFacade}. The single-letter forms use the caller's tag; the
 * doubled forms (vv, dd, ii, ww, ee) put the common tag of the subclass before it.
 */
public abstract class LogDelegate {

    public abstract String getCommonTag();

    private String common(String tag) {
        // Plain concatenation with no separator: a common tag "Net" and a tag "Api" give "NetApi".
        // A null common tag becomes the text "null" in the prefix.
        return getCommonTag() + tag;
    }

    public void v(String tag, String msg) { Log.v(tag, msg); }
    public void v(String tag, String msg, Throwable t) { Log.v(tag, msg, t); }
    public void d(String tag, String msg) { Log.d(tag, msg); }
    public void d(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }
    /**
     * Info has no Throwable overload, and neither do the doubled forms vv, dd and ii.
     */
    public void i(String tag, String msg) { Log.i(tag, msg); }
    public void w(String tag, String msg) { Log.w(tag, msg); }
    public void w(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public void e(String tag, String msg) { Log.e(tag, msg); }
    public void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }

    public void vv(String tag, String msg) { Log.v(common(tag), msg); }
    public void dd(String tag, String msg) { Log.d(common(tag), msg); }
    public void ii(String tag, String msg) { Log.i(common(tag), msg); }
    public void ww(String tag, String msg) { Log.w(common(tag), msg); }
    public void ww(String tag, String msg, Throwable t) { Log.w(common(tag), msg, t); }
    public void ee(String tag, String msg) { Log.e(common(tag), msg); }
    public void ee(String tag, String msg, Throwable t) { Log.e(common(tag), msg, t); }
}
