/*
 * Shows a dialog pinned to the bottom of the window with a horizontal row of icon-and-label items.
 * Callers add items and click actions, which are kept apart: actions sit in a map keyed by label.
 * initView runs the onPrepareItems hook so subclasses can add items, then inflates the layout and
 * finds the list. applyAdapter must follow initView, because it uses that list. The adapter reads
 * the item list directly at bind time and uses each label to find its click listener.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomSheetDialog extends Dialog {
   /**
    * Read directly by the adapter, so items added after applyAdapter show once the list is
    * rebound.
    */
   protected List<Item> items = new ArrayList();
   protected RecyclerView recyclerView;
   protected Context context;
   protected BottomSheetDialog.ImageLoader imageLoader;
   /**
    * The adapter keeps a reference to this same map, so actions added after applyAdapter still
    * apply to items bound later; a later action with the same name replaces the earlier one.
    */
   protected Map<String, View.OnClickListener> clickListeners = new HashMap();

   protected BottomSheetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
      super(context, cancelable, cancelListener);
      this.context = context;
   }

   public BottomSheetDialog(Context context, int themeResId) {
      super(context, themeResId);
      this.context = context;
   }

   public BottomSheetDialog(Context context) {
      // Uses the noTitleDialog style when no theme is given.
      this(context, R.style.noTitleDialog);
   }

   public BottomSheetDialog setImageLoader(BottomSheetDialog.ImageLoader imageLoader) {
      this.imageLoader = imageLoader;
      return this;
   }

   public BottomSheetDialog addItem(BottomSheetDialog.Item item) {
      this.items.add(item);
      return this;
   }

   public BottomSheetDialog addItems(Collection<BottomSheetDialog.Item> items) {
      this.items.addAll(items);
      return this;
   }

   public BottomSheetDialog addAction(String name, View.OnClickListener listener) {
      this.clickListeners.put(name, listener);
      return this;
   }

   public BottomSheetDialog addActions(Map<String, View.OnClickListener> actions) {
      this.clickListeners.putAll(actions);
      return this;
   }

   public RecyclerView getRecyclerView() {
      return this.recyclerView;
   }

   /**
    * Throws if initView has not run yet, because recyclerView is only assigned there.
    */
   public BottomSheetDialog applyAdapter() {
      this.recyclerView.setAdapter(new BottomSheetDialog.ItemAdapter(this.clickListeners));
      return this;
   }

   public BottomSheetDialog initView() {
      // The hook runs before the layout is inflated, so subclasses can add items while the list
      // view does not exist yet.
      this.onPrepareItems();
      this.setContentView(R.layout.dialog_bottom_sheet);
      Window win = this.getWindow();
      if(win != null) {
         // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
         win.setGravity(Gravity.BOTTOM);
         win.setLayout(-1, -2);
      }

      this.recyclerView = (RecyclerView)this.findViewById(R.id.bottom_sheet_recyclerview);
      // Orientation 0 is horizontal, with normal order, so items run left to right.
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), 0, false);
      this.recyclerView.setLayoutManager(layoutManager);
      return this;
   }

   /**
    * Empty here; subclasses override it to fill items and actions.
    */
   protected void onPrepareItems() {
   }

   public class Item {
      String iconUrl;
      @DrawableRes
      int iconRes;
      String label;

      @Override
      public boolean equals(Object obj) {
         // Two items are equal only when the other item's label is non-null and equals this label;
         // icons are ignored.
         return obj instanceof BottomSheetDialog.Item && ((BottomSheetDialog.Item)obj).label != null?((BottomSheetDialog.Item)obj).label.equals(this.label):false;
      }

      @Override
      public int hashCode() {
         return this.label.hashCode();
      }
   }

   protected class ItemAdapter extends RecyclerView.Adapter {
      protected Map<String, View.OnClickListener> actions = new HashMap();

      public ItemAdapter(Map<String, View.OnClickListener> actions) {
         this.actions = actions;
      }

      public BottomSheetDialog.ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
         View root = View.inflate(BottomSheetDialog.this.getContext(), R.layout.dialog_bottom_item, (ViewGroup)null);
         return new BottomSheetDialog.ItemViewHolder(root);
      }

      public void bindItem(BottomSheetDialog.ItemViewHolder holder, int position) {
         if(BottomSheetDialog.this.items != null) {
            BottomSheetDialog.Item item = BottomSheetDialog.this.items.get(position);
            // A local drawable is used unless the item has an icon URL.
            if(TextUtils.isEmpty(item.iconUrl)) {
               holder.icon.setImageResource(item.iconRes);
            } else if(BottomSheetDialog.this.imageLoader != null) {
               BottomSheetDialog.this.imageLoader.load(holder.icon, item.iconUrl);
            }

            holder.description.setText(item.label);
            // When no action was added under the label, the listener is null and the item does
            // nothing on click.
            View.OnClickListener listener = this.actions.get(item.label);
            holder.itemView.setOnClickListener(listener);
         }

      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return this.createItemHolder(parent, viewType);
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         this.bindItem((BottomSheetDialog.ItemViewHolder)holder, position);
      }

      @Override
      public int getItemCount() {
         // A null list reports zero rows.
         return BottomSheetDialog.this.items == null?0:BottomSheetDialog.this.items.size();
      }
   }

   public static class ItemViewHolder extends RecyclerView.ViewHolder {
      ImageView icon;
      TextView description;

      ItemViewHolder(View itemView) {
         super(itemView);
         this.icon = (ImageView)itemView.findViewById(R.id.icon);
         this.description = (TextView)itemView.findViewById(R.id.icon_description);
      }
   }

   public interface ImageLoader {
      void load(ImageView imageView, String url);
   }
}
