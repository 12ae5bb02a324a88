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

        // Params must be a String[], as execute(String...) passes, or this cast throws.
        String[] task_params = (String[]) params;

        if (task_params == null || task_params.length == 0) {
            return null;
        }

        return HttpUtil2.getResponse(context, task_params[0]);
    }

    @Override
    protected final void onPostExecute(Object response) {
    }
}
