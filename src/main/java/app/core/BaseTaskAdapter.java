/*
 * Forwards BaseListAdapter's inflateView and bindView hooks to createView and fillView, so
 * subclasses write row code against those two methods only.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hssubtask.model.FavSubTask;

import java.util.List;

/**
 * List adapter of favourite subtasks: subclasses create a row view and fill it with one item.
 */
public abstract class BaseTaskAdapter extends BaseListAdapter<FavSubTask> {

    public BaseTaskAdapter(Context context, List<FavSubTask> data) {
        super(context, data);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * item is typed Object, but from bindView it is a FavSubTask, so implementations cast it.
     */
    protected abstract void fillView(View view, Object item, int position, ViewGroup parent);

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    protected void bindView(View view, FavSubTask item, int pos, ViewGroup parent) {
        fillView(view, item, pos, parent);
    }
}
