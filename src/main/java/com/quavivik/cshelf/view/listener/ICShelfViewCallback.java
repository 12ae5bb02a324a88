/*
 * The host of a shelf view can take part through these hooks. It can supply its own adapter and
 * node model classes, where returning null keeps the default. It receives element taps through the
 * inherited callback, and it is told of refreshes, load failures and finished parses.
 */
package com.quavivik.cshelf.view.listener;

import app.core.BiEventListener;

import java.io.Serializable;
import java.util.List;

import app.core.CShelfComponentsAdapter;
import app.core.CShelfData;

/**
 * What the host of a shelf view may change or learn: its own adapter and node classes, taps, and
 * the outcome of each load.
 */
public interface ICShelfViewCallback extends ICShelfViewAdapterCallback {

    /** @return the adapter to use, or null for the default one */
    CShelfComponentsAdapter onCreateAdapter(List<Serializable> dataSource, BiEventListener biEventListener,
                                            ICShelfViewAdapterCallback elementClickListener);

    void onElementRefresh(int refreshType);

    /**
     * Reports a failed load with its message and HTTP status.
     */
    void onElementLoadFail(String failMessage, int httpStatus);

    void onElementParserFinish(CShelfData data);

    /** @return the model class of a node with this template under that parent, or null for the default one */
    Class<?> onElementParser(String parentNodeTemplate, String currentNodeTemplate);
}
