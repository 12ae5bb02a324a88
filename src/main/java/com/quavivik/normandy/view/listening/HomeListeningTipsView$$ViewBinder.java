/*
 * Connects three child views of HomeListeningTipsView by id, the close button, the try button and
 * the content layout, to its onViewClick method. Each view gets a DebouncingOnClickListener, so
 * rapid repeat taps are filtered before reaching the target. findRequiredView fails if an id is
 * absent from the source, and the method name goes into its message.
 */
package com.quavivik.normandy.view.listening;

import com.quavivik.normandy.view.listening.HomeListeningTipsView;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.normandy.R;

public class HomeListeningTipsView$$ViewBinder<T extends HomeListeningTipsView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each of the three lookups; each listener captures the target,
        // not this variable.
        View view;
        view = finder.findRequiredView(source, R.id.home_listening_tips_close, "method 'onViewClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.onViewClick(v);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.home_listening_tips_try, "method 'onViewClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.onViewClick(v);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.home_listening_tips_content_layout, "method 'onViewClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.onViewClick(v);
                    }
                }
        );
    }

    /**
     * Nothing is released, so the click listeners stay attached after unbinding.
     */
    @Override
    public void unbind(T target) {
    }
}
