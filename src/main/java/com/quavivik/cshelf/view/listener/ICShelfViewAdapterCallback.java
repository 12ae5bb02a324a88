package com.quavivik.cshelf.view.listener;

import android.view.View;

import com.quavivik.cshelf.data.model.BaseModel;

/**
 * Told of a tap on a shelf element, with the adapter position of its frame.
 */
public interface ICShelfViewAdapterCallback {

    /**
     * @return true when the tap was handled, so the element's own action does not run
     */
    boolean onElementClick(View elementView, BaseModel<?> elementData, String template, int adapterPosition);
}
