/*
 * Lets a container count items, create item views and bind each by index.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public interface ViewAdapter {

    View createItemView(ViewGroup paramViewGroup, int paramInt);

    void bindItemView(View item, int index);

    int getItemCount();
}
