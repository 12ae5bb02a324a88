/*
 * Decodes a raw GIF resource into a Movie and plays it by redrawing itself continuously.
 * setMovieResource loads the movie, which drives the measured size, and onDraw picks the frame
 * from time elapsed since the first draw. movieStart is shared between the two: the loader clears
 * it and the first draw sets it.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF resource in a loop, sized to the GIF.
 */
public class GifMovieView extends View {
    private Movie movie;
    private long movieStart;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        // Zero marks the clock as not started, so the new movie starts from its first frame on the
        // next draw.
        movieStart = 0;
        // The measured size depends on the movie, so a new movie needs a fresh layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Elapsed time wraps around the duration: with a 1000 ms movie and 2350 ms elapsed, the
        // frame time is 350. A zero duration always shows time 0 and avoids dividing by zero.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        movie.draw(canvas, getPaddingLeft(), getPaddingTop());
        // Requesting another draw from inside onDraw keeps the animation running. It stops when
        // the view is not VISIBLE.
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }
}
