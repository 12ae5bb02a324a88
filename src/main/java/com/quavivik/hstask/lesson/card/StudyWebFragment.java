package com.quavivik.hstask.lesson.card;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.browser.fragment.JSWebViewFragment;
import com.quavivik.hstask.R;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.core.JsBridge2;
import app.core.KotlinMetadata;

@KotlinMetadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001e\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\bH\u0014\u00a8\u0006\n", d2 = {"Lcom/quavivik/hstask/lesson/card/StudyWebFragment;", "Lcom/quavivik/browser/fragment/JSWebViewFragment;", "()V", "initLayout", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "Companion", "hstask_release"})
public final class StudyWebFragment extends JSWebViewFragment {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final JsBridge2 getJsEvent() {
        return JSWebViewFragment.sJsObject;
    }

    public static final void setJsEvent(JsBridge2 jsEvent) {
        JSWebViewFragment.sJsObject = jsEvent;
    }

    @Nullable
    @Override
    protected View createContentView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater != null ? inflater.inflate(R.layout.fragment_study_js_webview, container, false) : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    private HashMap viewCache;

    public View findCachedView(int id) {
        if(viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if(view == null) {
            View rootView = getView();
            if(rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearCachedViews() {
        if(viewCache != null) {
            viewCache.clear();
        }
    }

    @KotlinMetadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J'\u0010\u0003\u001a\u00020\u0004\"\b\b\0\u0010\u0005*\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u0001H\u0005\u00a2\u0006\u0002\u0010\n\u00a8\u0006\u000b", d2 = {"Lcom/quavivik/hstask/lesson/card/StudyWebFragment$Companion;", "", "()V", "newInstance", "Lcom/quavivik/hstask/lesson/card/StudyWebFragment;", "T", "Lcom/quavivik/js/JSEvent;", "url", "", "jsEvent", "(Ljava/lang/String;Lcom/quavivik/js/JSEvent;)Lcom/quavivik/hstask/lesson/card/StudyWebFragment;", "hstask_release"})
    public static final class Companion {
        private Companion() {
            super();
        }

        @NotNull
        public final <T extends JsBridge2> StudyWebFragment newInstance(@NotNull String url, @Nullable T jsEvent) {
            Intrinsics.checkParameterIsNotNull(url, "url");
            StudyWebFragment.setJsEvent(jsEvent);
            StudyWebFragment fragment = new StudyWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("js_web_view_url", url);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
