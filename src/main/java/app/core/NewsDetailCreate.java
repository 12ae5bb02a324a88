/*
 * AspectJ around-closure for NewsDetailActivity.onCreate: run calls onCreate_aroundBody0 with the
 * activity, the saved-state Bundle and the JoinPoint taken from its state array.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hssubtask.news.NewsDetailActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the woven onCreate body with the captured state.
 */
public class  NewsDetailCreate extends AroundClosure {

    public  NewsDetailCreate(final Object[] state) {
        super(state);
    }

    @Override
    public Object run(final Object[] args) {
        Object[] state = this.state;
        // Casts expect state[0] activity, state[1] Bundle, state[2] JoinPoint; the args array is
        // not used.
        NewsDetailActivity.onCreate_aroundBody0((NewsDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
