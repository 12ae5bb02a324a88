/*
 * Shows a live log of CallbackRegistry entries in a list inside a panel. Each entry the registered
 * listener receives is added to a list that the adapter shares, the adapter is refreshed, and the
 * list scrolls to the newest row. The close button only hides the panel, and the clear button
 * empties the list; on detach the registry's listener is removed only if it is still this panel's.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavivik.browser.R;

import java.util.ArrayList;

import app.core.DownloadStatusLogger;
import app.core.LogListAdapter;
import app.core.LogEntry;
import app.core.CallbackRegistry;

/**
 * Debug panel that lists CallbackRegistry entries as they arrive. The close button hides the panel, and
 * the clear button empties the list.
 */
public class HJWebViewDebugPanel extends LinearLayout {

    private ListView logListView;

    /**
     * Backing list passed to the adapter and passed again after each change; it grows until
     * cleared.
     */
    private ArrayList<LogEntry> logs = new ArrayList<LogEntry>();

    private View logContainer;

    private CallbackRegistry.LogListener logListener;

    public HJWebViewDebugPanel(Context context) {
        this(context, null);
    }

    public HJWebViewDebugPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJWebViewDebugPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout's views inside this panel.
        View root = layoutInflater.inflate(R.layout.web_browser_debug_panel, this, true);

        logContainer = root.findViewById(R.id.hj_web_browser_log_container);
        logListView = (ListView) root.findViewById(R.id.log_list_view);

        View closeView = root.findViewById(R.id.debug_panel_close_image_view);
        View clearView = root.findViewById(R.id.debug_panel_clear_image_view);

        LogListAdapter adapter = new LogListAdapter(context, logs);
        logListView.setAdapter(adapter);

        logListener = new CallbackRegistry.LogListener() {
            @Override
            public void onLog(LogEntry entry) {
                logs.add(entry);
                adapter.updateLogs(logs);
                adapter.notifyDataSetChanged();
                // Scrolls to the last index; for example, position 4 after the fifth entry.
                logListView.smoothScrollToPosition(logs.size() - 1);
            }
        };
        CallbackRegistry.getInstance().addListener(logListener);

        // Also registers download-status logging, once for each panel that is constructed.
        DownloadStatusLogger.registerDownloadLogger();

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding leaves the listener registered, so entries keep accumulating while the
                // panel is gone.
                setVisibility(GONE);
            }
        });

        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared list itself, so the adapter is given an empty list.
                logs.clear();
                adapter.updateLogs(logs);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adds the listener again on each attach, so a panel reattached after a detach receives
        // entries again.
        CallbackRegistry.getInstance().addListener(logListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The registry holds one listener; a later panel's or page's is left in place.
        if (CallbackRegistry.getInstance().getLogListener() == logListener) {
            CallbackRegistry.getInstance().setLogListener(null);
        }
        super.onDetachedFromWindow();
    }

}
