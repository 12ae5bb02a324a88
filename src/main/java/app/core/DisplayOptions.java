/*
 * Holds two drawable resource ids, set through chained setters that return the same object.
 * builder() only makes a new instance, and any id that is not set stays 0.
 */
package app.core;

/**
 * How ImageLoader shows one image: the drawable resource shown while it loads and the one shown
 * when it fails (0 for none).
 */
public class DisplayOptions {

    private int loadingRes;
    private int errorRes;

    public static DisplayOptions builder() {
        return new DisplayOptions();
    }

    public DisplayOptions setLoadingRes(int resId) {
        loadingRes = resId;
        return this;
    }

    public DisplayOptions setErrorRes(int resId) {
        errorRes = resId;
        return this;
    }

    public int getLoadingRes() {
        return loadingRes;
    }

    public int getErrorRes() {
        return errorRes;
    }
}
