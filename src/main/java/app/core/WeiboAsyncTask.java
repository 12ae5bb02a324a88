/*
 * Sends HTTP calls through the Weibo SDK's HttpManager in four styles: blocking, on one of two
 * fresh raw threads, or on an AsyncTask that reports back on the main thread. The blocking and
 * AsyncTask paths first run activateWeiboApp with the params' app key; the raw-thread paths skip
 * it. The WithSource variants may add a source and type to the caller's params first. Outcomes
 * reach a RequestCallback2 as onComplete with the response string or onError with the
 * WeiboException.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.HttpManager;

import java.lang.reflect.Method;

public class WeiboAsyncTask {

    private Context context;

    public WeiboAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * The listener runs on the new background thread; only WeiboException is caught, and a null
     * listener just drops the outcome.
     */
    @Deprecated
    public void requestAsyncLegacy(final String url, final HttpCallback params,
                             final String httpType, final RequestCallback2 listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String response = HttpManager.ˊ(context, url, httpType, params);
                    if (listener != null) {
                        listener.onComplete(response);
                    }
                } catch (WeiboException wb) {
                    if (listener != null) {
                        listener.onError(wb);
                    }
                }
            }
        }.start();
    }

    /**
     * Same flow as requestAsyncLegacy, but calls HttpManager.ˋ instead of HttpManager.ˊ.
     */
    public void requestAsync(final String url, final HttpCallback params,
                             final String httpType, final RequestCallback2 listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String response = HttpManager.ˋ(context, url, httpType, params);
                    if (listener != null) {
                        listener.onComplete(response);
                    }
                } catch (WeiboException wb) {
                    if (listener != null) {
                        listener.onError(wb);
                    }
                }
            }
        }.start();
    }


    /**
     * Blocks until the response returns; params must be non-null since its app key is read first,
     * and WeiboException reaches the caller.
     */
    public String requestSync(final String url, final HttpCallback params, 
                              final String httpType) throws WeiboException {
        activateWeiboApp(context, params.getAppKey());
        return HttpManager.ˊ(context, url, httpType, params);
    }

    /**
     * Both branches send the request; needSign only decides whether source and type are first
     * written into the caller's params object, which stays changed afterwards.
     */
    public String requestSyncWithSource(String source, boolean needSign, String type, final String url, final HttpCallback params, final String httpType) throws WeiboException {
        if(needSign)
        {
            params.put("source", source);
            params.setType(type);
            return requestSync(url,params,httpType);
        }
        else
        {
            return requestSync(url,params,httpType);
        }

    }


    /**
     * Activation runs on the calling thread before the task starts; the listener, which must be
     * non-null, is called on the main thread.
     */
    public void executeAsync(final String url, final HttpCallback params,
                             final String httpType, final RequestCallback2 listener) {
        activateWeiboApp(context, params.getAppKey());
        new AsyncRequestTask(context, url, params, httpType, listener).execute((Void)null);
    }

    /**
     * Same signing rule as requestSyncWithSource, sent through executeAsync.
     */
    public void executeAsyncWithSource(String source, boolean needSign, String type, final String url, final HttpCallback params,
                             final String httpType, final RequestCallback2 listener){
        if(needSign)
        {
            params.put("source", source);
            params.setType(type);
            executeAsync(url,params,httpType,listener);
        }
        else
        {
            executeAsync(url,params,httpType,listener);
        }
    }

    // Optional hook looked up by name; any failure is ignored.
    private void activateWeiboApp(Context context, String extra) {
        try {
            Class<?> clazz = Class.forName("o.\u02cb\u1da9");
            // getInstance is invoked statically with the context and app key, and activateApp is
            // then looked up on the class of the returned object.
            Method method = clazz.getMethod("getInstance", Context.class, String.class);
            Object obj = method.invoke(null, context, extra);
            method = obj.getClass().getMethod("activateApp");
            method.invoke(null);
        } catch (Exception e) {
        }
    }

    /**
     * Holds either a value or an error; whichever constructor is used leaves the other field null.
     */
    static class Result<T> {
        private T value;
        private WeiboException error;

        public T getValue() {
            return value;
        }

        public WeiboException getError() {
            return error;
        }

        public Result(T value) {
            this.value = value;
        }

        public Result(WeiboException error) {
            this.error = error;
        }
    }

    public static class AsyncRequestTask extends AsyncTask<Void, Void, Result<String>> {
        private final Context context;
        private final String url;
        private final HttpCallback params;
        /**
         * Holds the httpType given by executeAsync and passes it in that position to
         * HttpManager.ˊ.
         */
        private final String sourceTag;
        private final RequestCallback2 listener;


        public AsyncRequestTask(final Context context, final String url, final HttpCallback params, final String sourceTag,
                                final RequestCallback2 listener) {
            this.context = context;
            this.url = url;
            this.params = params;
            this.sourceTag = sourceTag;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Result<String> doInBackground(Void... params) {
            try {
                // this.params is required because the varargs parameter named params shadows the
                // field.
                String result = HttpManager.ˊ(context, url, sourceTag, this.params);
                return new Result<String>(result);
            } catch (WeiboException e) {
                // The exception is wrapped rather than thrown so it travels from the background
                // thread to onPostExecute.
                return new Result<String>(e);
            }
        }

        @Override
        protected void onPostExecute(Result<String> result) {
            deliverResult(result);
        }

        protected void deliverResult(Result<String> result) {
            WeiboException e = result.getError();
            // The error is checked first; only a Result without one reaches onComplete.
            if (e != null) {
                listener.onError(e);
            } else {
                listener.onComplete(result.getValue());
            }
        }
    }
}
