/*
 * Grid adapter for a photo picker. Each cell is a square image with a check mark, and tapping the
 * image toggles that photo in a selection list owned by the caller. The list is changed in place,
 * and after each accepted toggle the whole list is passed to the Context, which must implement
 * PictureCheckedListener. Selection is capped at SelectImagesView.MAX_COUNT, and photos are
 * matched by originPath rather than by object identity.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quavivik.comment.R;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.comment.input.view.SelectImagesView;
import com.quavivik.hsview.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseListAdapter {

    /**
     * The same list handed to the superclass; setItems keeps the two in step.
     */
    private List<ImageItem> imageItems;
    private Context context;
    /**
     * The caller's list itself. Toggles add to and remove from it directly.
     */
    private ArrayList<ImageItem> selectedItems;
    /**
     * Taken from the constructor's context, which must implement this interface.
     */
    private PictureCheckedListener listener;

    public interface PictureCheckedListener {
        void onPictureChecked(ArrayList<ImageItem> items);
    }

    /**
     * Created in inflateView and stored as the view's tag, then read back in bindItem.
     */
    class PhotoViewHolder {
        RoundedImageView image;
        ImageView checkMark;
    }

    @Override
    public Object getItem(int position) {
        return getImageItem(position);
    }

    @Override
    protected void bindView(View view, Object item, int position, ViewGroup parent) {
        ImageItem imageItem = (ImageItem) item;
        bindItem(view, imageItem, position, parent);
    }

    public PhotoGridAdapter(Context context, List<ImageItem> items, ArrayList<ImageItem>
            selectedItems) {
        super(context, items);
        this.context = context;
        imageItems = items;
        this.selectedItems = selectedItems;
        // Throws ClassCastException if the context does not implement PictureCheckedListener.
        listener = (PictureCheckedListener) context;
    }

    @Override
    public int getCount() {
        return imageItems.size();
    }

    public ImageItem getImageItem(int position) {
        return imageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public void setItems(List items) {
        super.setItems(items);
        // imageItems must follow the list given to the superclass so getCount and getImageItem stay in
        // step with it.
        imageItems = items;
        notifyDataSetChanged();
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        final PhotoViewHolder holder = new PhotoViewHolder();

        // Inflated with no parent, so the layout's own root params are not applied; square params
        // are set explicitly next.
        final View view = inflater.inflate(R.layout.item_select_photo_gridview, null);
        // Three columns sharing the screen width minus 8 dp. On a 1080 px screen at density 3,
        // that is (1080 − 24) / 3 = 352 px for both width and height.
        int gridViewSize = (DensityUtils.getScreenSize(context).x - DensityUtils.dpToPx
                (context, 8.0F)) / 3;
        view.setLayoutParams(new AbsListView.LayoutParams(gridViewSize, gridViewSize));

        holder.image = (RoundedImageView) view.findViewById(R.id.image_view);
        holder.checkMark = (ImageView) view.findViewById(R.id.checked_image_view);

        view.setTag(holder);
        return view;
    }

    protected void bindItem(final View view, final ImageItem item, int position, ViewGroup
            parent) {
        final PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
        // A position beyond the list shows the launcher icon instead. The check mark and click
        // handling below still use the given item.
        if (null != imageItems && imageItems.size() > position) {
            final ImageItem imageItem = item;

            holder.image.setTag(imageItem.originPath);

            try {
                String imagePath = TextUtils.isEmpty(imageItem.thumbnailPath) ?
                        "file://" + imageItem.originPath :
                        "file://" + imageItem.thumbnailPath;
                ImageLoader5.INSTANCE.displayImage(imagePath, holder.image,
                        ImageOptions2.getDefault(), null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            holder.image.setImageResource(R.drawable.ic_launcher);
        }

        // Set on every bind from the selection list, so the mark never carries over from the item
        // a view showed before.
        holder.checkMark.setVisibility(indexOfItem(selectedItems, item) >= 0 ? View.VISIBLE :
                View.GONE);

        // Replaced on every bind so the click acts on the item bound now.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleSelection(item)) {
                    // Flipping the mark matches the toggle just made, because toggleSelection
                    // returned true.
                    holder.checkMark.setVisibility(holder.checkMark.getVisibility() == View.VISIBLE
                            ? View.GONE : View.VISIBLE);

                    listener.onPictureChecked(selectedItems);
                } else {
                    // Reached only when the selection is full and this photo is not yet in it.
                    ToastUtils2.show(context, context.getString(R.string
                            .can_not_select_photos_tip));
                }
            }
        });
    }

    /**
     * 切换图片选中/不选中状态
     */
    private boolean toggleSelection(ImageItem item) {
        // Removing always succeeds, and only adding past the cap fails. With MAX_COUNT 9 and 9
        // selected, a tenth photo returns false, while deselecting one returns true.
        int index = indexOfItem(selectedItems, item);
        if (index < 0) {
            // 最多可以添加 SelectImagesView.MAX_COUNT 张图片
            if (selectedItems.size() >= SelectImagesView.MAX_COUNT) {
                return false;
            } else {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(index);
        }
        return true;
    }

    /**
     * A linear search by originPath that returns the first match or −1. TextUtils.equals counts
     * two null paths as equal.
     */
    private int indexOfItem(ArrayList<ImageItem> items, ImageItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).originPath, item.originPath)) {
                return i;
            }
        }
        return -1;
    }
}
