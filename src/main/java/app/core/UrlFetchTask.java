package app.core;

import android.content.Context;
import android.os.AsyncTask;

final class UrlFetchTask extends AsyncTask {

    private BaseModel2 listener;

    /**
     * Context
     */
    private Context context;

    public UrlFetchTask(BaseModel2 listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected final void onPreExecute() {

    }

    @Override
    protected final Object doInBackground(Object[] params) {

        // Params may arrive as an Object[] when execute is called on the raw type, so the URL is read as a String element.
        Object[] task_params = params;

        if (task_params == null || task_params.length == 0) {
            return null;
        }

        return HttpUtil2.getResponse(context, (String) task_params[0]);
    }

    @Override
    protected final void onPostExecute(Object response) {
    }
}
