/*
 * Adapts a list of CollectionData into rows that each show an icon, a name, a red dot and a count
 * badge, and passes row clicks to a CollectionItemClickListener. newView inflates a row and stores
 * its child views in a ViewHolder set as the view tag. bindView casts the item and hands it to
 * bindItem, which fills the row according to the item ID. The image count, red-dot flag and lock
 * state are shared by every row. A click on the ID 2 row flips the lock state and redraws the
 * list.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.league.view.input.model.CollectionData;
import com.quavivik.comment.input.view.InputCollectionView;

import java.util.List;

public class CollectionAdapter extends ListAdapterBase {
    /**
     * Holds a row's child views so that bindItem can reach them through the view tag without
     * calling findViewById again.
     */
    class ViewHolder {
        /**
         * 图标
         */
        ImageView imageView;
        /**
         * 数字
         */
        TextView countText;
        /**
         * 圆点
         */
        ImageView redDot;
        /**
         * 名称
         */
        TextView nameText;
    }

    private InputCollectionView.CollectionItemClickListener listener;
    private int imageCount;
    private boolean showRedDot;
    /**
     * Lock state drawn by the ID 2 row. Clicking that row toggles it, so it can differ from the
     * value passed to the constructor.
     */
    private boolean locked;

    public CollectionAdapter(Context context, List<CollectionData> list, int imageCount, boolean showRedDot,
                             boolean locked) {
        super(context, list);

        setData(list);
        this.imageCount = imageCount;
        this.showRedDot = showRedDot;
        this.locked = locked;
    }

    public void setListener(InputCollectionView.CollectionItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View newView(LayoutInflater inflater, ViewGroup paramViewGroup) {
        View view = inflater.inflate(R.layout.collection_item, null);
        ViewHolder holder = new ViewHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.image_view);
        holder.redDot = (ImageView) view.findViewById(R.id.red_dot);
        holder.nameText = (TextView) view.findViewById(R.id.name_text_view);
        holder.countText = (TextView) view.findViewById(R.id.image_number_text_view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View paramView, Object paramObject, int paramInt, ViewGroup paramViewGroup) {
        bindItem(paramView, (CollectionData) paramObject, paramInt, paramViewGroup);

    }

    protected void bindItem(View view, final CollectionData data, int position, ViewGroup parent) {
        // The tag is only set in newView, so any view passed here must have been created there;
        // otherwise the tag is not a ViewHolder.
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.imageView.setImageResource(data.getIconID());
        holder.nameText.setText(data.getName());

        // IDs 0, 1 and 2 each control different views. For any other ID, only the icon and name
        // are set and the dot and badge visibility stay as they were. Example: imageCount 3 on the
        // ID 1 row shows the badge with "3"; imageCount 0 hides the badge even though its text
        // becomes "0".
        switch (data.getID()) {
            case 0:
                holder.redDot.setVisibility(showRedDot ? View.VISIBLE : View.GONE);
                holder.countText.setVisibility(View.GONE);
                break;
            case 1:
                holder.redDot.setVisibility(View.GONE);
                holder.countText.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);
                holder.countText.setText(String.valueOf(imageCount));
                break;
            case 2:
                holder.imageView.setImageResource(locked ? R.drawable.icon_addmore_lock
                        : R.drawable.icon_addmore_unlock);
                // INVISIBLE rather than GONE keeps the dot's space in the layout while the row is
                // unlocked.
                holder.redDot.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
                break;
        }

        // A new click listener is attached on every bind. It reads data and listener only when
        // clicked, so a listener set after binding is still used.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (data.getID()) {
                    case 0:
                        if (listener != null)
                            listener.onPhotoClicked();
                        break;
                    case 1:
                        if (listener != null)
                            listener.onVoiceClicked();
                        break;
                    case 2:
                        // The toggle only happens when a listener is set. notifyDataSetChanged
                        // rebinds the rows so the ID 2 icon and dot show the new state before the
                        // listener is told of it.
                        if (listener != null) {
                            locked = !locked;
                            notifyDataSetChanged();
                            listener.onPrivacyChanged(locked);
                        }
                        break;
                }
            }
        });

    }
}
