/*
 * Runs a QueryRequest3 through the inherited a(...) call, which returns a bv, and reduces the
 * response to a bv.a outcome, either synchronously or on an AsyncTask. On the async path,
 * callback.onStart runs from onPreExecute and callback.onFinish from onPostExecute, which
 * AsyncTask runs on the main thread. The query itself runs in doInBackground.
 */
package app.core;

import android.os.AsyncTask;

import u.aly.bv;

public class QueryTaskRunner extends ProviderBase{
    private static final String LOG_TAG = QueryTaskRunner.class.getName();

    public QueryTaskRunner(){}
    
    public bv.a queryResult(QueryRequest3 request){
        bv result = this.a(request, bv.class);
        // A null response maps to bv.a.FAIL; otherwise the response's ˋ field is returned.
        if (result == null)
            return bv.a.FAIL;
        else
            return result.ˋ;
    }
    
    public void runAsync(QueryRequest3 request, final QueryCallback callback){
        try {
            // A new task is created for each call, because an AsyncTask can execute only once. If
            // starting the task throws, the error is logged and the callback receives FAIL
            // immediately instead of through onPostExecute.
            new AsyncQueryTask(request, callback).execute(new Integer[]{});
        } catch (Exception ex) {
            LogHelper.log(LOG_TAG, "", ex);
            if (callback != null)
                callback.onFinish(bv.a.FAIL);
        }
    }
    
    public interface QueryCallback {
        public void onStart();
        public void onFinish(bv.a queryResult);
    }
    
    class AsyncQueryTask extends AsyncTask<Integer, Integer, bv.a> {
        private QueryRequest3 request;
        private QueryCallback callback;

        public AsyncQueryTask(QueryRequest3 request, QueryCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null)
                callback.onStart();
        }

        @Override
        protected void onPostExecute(bv.a result) {
            this.notifyResult(result);
        }

        protected void notifyResult(bv.a result) {
            if (callback != null)
                callback.onFinish(result);
        }

        @Override
        protected bv.a doInBackground(Integer... params) {
            return runQuery(params);
        }

        /**
         * The params are ignored; the query always uses the request given to the constructor.
         */
        protected bv.a runQuery(Integer... params) {
            return queryResult(request);
        }
    }
}
