/*
 * Base of the share panel items. Each subclass fixes the channel and the name's string resource.
 * The panel binds a ShareModel to the item. A tap then passes that model and the item's channel to
 * ShareManager.
 */
package com.quavivik.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import app.core.ShareManager;

/**
 * One platform of the share panel: shows the platform's name; a tap on it shares the bound model
 * to that platform (a panel may set its own click listener instead).
 */
abstract class ShareItemView extends TextView implements View.OnClickListener {
    private final ShareChannel channel;
    private ShareModel model;

    ShareItemView(Context context, AttributeSet attrs, ShareChannel channel, int nameRes) {
        super(context, attrs);
        this.channel = channel;
        setText(nameRes);
        setGravity(Gravity.CENTER);
        // The item listens to its own taps. A panel calling setOnClickListener replaces this
        // listener, and then taps no longer share.
        setOnClickListener(this);
    }

    public void bind(ShareModel model) {
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // An item tapped before bind() does nothing.
        if (model != null) {
            ShareManager.getInstance(getContext()).share(getContext(), model, channel);
        }
    }
}
