/*
 * createView inflates an item_search_teacher row and bindView fills it for one TaskCreator with
 * the name, the signature and the avatar loaded by ImageLoader5.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.TaskCreator;

import java.util.List;

/**
 * The rows of the teachers a lesson search found: avatar, name and signature.
 */
public final class SearchTeacherAdapter extends BaseListAdapter<TaskCreator> {

    public SearchTeacherAdapter(Context context, List<TaskCreator> list) {
        super(context, list);
    }

    @Override
    protected View createView(LayoutInflater inflater, int pos, ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached, since the list view
        // adds rows itself.
        return inflater.inflate(R.layout.item_search_teacher, parent, false);
    }

    @Override
    protected void bindView(View view, TaskCreator item, int pos, ViewGroup parent) {
        ((TextView) view.findViewById(R.id.search_teacher_name)).setText(item.getName());
        // A teacher without an introduction shows an empty signature instead of failing.
        TaskCreator.Introduction introduction = item.getIntroduction();
        ((TextView) view.findViewById(R.id.search_teacher_signature))
                .setText(introduction == null ? "" : introduction.getSignature());
        // The same default picture stands in while the avatar loads and when loading fails.
        ImageLoader5.INSTANCE.displayImage(item.getImageUrl(), (ImageView) view.findViewById(R.id.search_teacher_avatar),
                new ImageOptions2.Builder().placeholder(R.drawable.pic_default_bg).error(R.drawable.pic_default_bg).build());
    }
}
