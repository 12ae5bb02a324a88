/*
 * Shows the tasks recommended under a news article, one row each. Rows are inflated from
 * list_item_related_task and filled by TaskListItemBinder.
 */
package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hssubtask.R;
import com.quavivik.hstask.api.model.Task;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.TaskListItemBinder;

/**
 * The tasks recommended under a news article, one task row each.
 */
public class RelatedTaskAdapter extends BaseListAdapter<Task> {

    public RelatedTaskAdapter(Context context, List<Task> tasks) {
        super(context, tasks);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_related_task, parent, false);
    }

    @Override
    protected void bindView(View view, Task task, int position, ViewGroup parent) {
        // The last argument passed to the binder is always 0 here.
        TaskListItemBinder.bindTaskItem(getContext(), task, view, 0);
    }
}
