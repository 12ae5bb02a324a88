/*
 * Supplies BaseListAdapter with a row layout and binds one Task into each row, looking each view
 * up by id on every bind.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;

import java.util.List;

/**
 * Rows of the lesson store: a lesson's picture, title, digest, subscribers and rating.
 */
public class TaskListAdapter extends BaseListAdapter<Task> {

    public TaskListAdapter(Context context, List<Task> tasks) {
        super(context, tasks);
    }

    @Override
    protected View createView(LayoutInflater inflater, int pos, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; an AdapterView throws if
        // inflate tries to add it.
        return inflater.inflate(R.layout.item_task_store, parent, false);
    }

    /**
     * The info text uses the subscribed or the plain string, and each is formatted with the
     * subscriber count first and the rating second.
     */
    @Override
    protected void bindView(View view, Task task, int pos, ViewGroup parent) {
        ((TextView) view.findViewById(R.id.task_store_item_title)).setText(task.getTitle());
        ((TextView) view.findViewById(R.id.task_store_item_digest)).setText(task.getDigest());
        ((TextView) view.findViewById(R.id.task_store_item_info)).setText(getContext().getString(
                task.isSubscribed() ? R.string.task_store_item_info_subscribed : R.string.task_store_item_info,
                task.getSubscribeCount(), task.getStar()));
        ImageLoader5.displayImage(task.getImageUrl(), (ImageView) view.findViewById(R.id.task_store_item_image));
    }
}
