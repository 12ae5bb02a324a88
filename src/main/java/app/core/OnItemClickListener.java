/*
 * Callback for an item click that receives the clicked view, its position and the item's model.
 */
package app.core;

import android.view.View;

public interface OnItemClickListener<T> {
    public void onItemClick(View view, int pos, T model);
}
