/*
 * AspectJ around-closure for NewsArticleCommentsActivity.onCreate: when the advice proceeds, run
 * calls the activity's onCreate_aroundBody0 with the activity, the saved-state Bundle and the
 * JoinPoint held in its state array.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hssubtask.news.NewsArticleCommentsActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the woven onCreate body with the captured state.
 */
public class  NewsArticleCommentsCreate extends AroundClosure {

    public  NewsArticleCommentsCreate(final Object[] state) {
        super(state);
    }

    @Override
    public Object run(final Object[] args) {
        Object[] state = this.state;
        // State layout is fixed: index 0 activity, 1 Bundle, 2 JoinPoint; the args parameter is
        // ignored.
        NewsArticleCommentsActivity.onCreate_aroundBody0((NewsArticleCommentsActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        // Null is returned because the wrapped onCreate body returns nothing.
        return null;
    }
}
