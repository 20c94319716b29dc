/*
 * Loads a GIF from a raw resource into a Movie and draws it in a loop, scaled to fit the view.
 * setMovieResource decodes the stream, resets the start time, switches to a software layer and
 * asks for layout and a redraw. onMeasure uses the movie's size when it has one. Each onDraw picks
 * the frame from the time elapsed since the first draw and posts another redraw, so the animation
 * keeps running.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/** Plays an animated GIF from a raw resource, looped and scaled to fit the view. */
public class GifView extends View {

    private Movie movie;
    /**
     * Uptime in milliseconds of the first frame drawn; 0 means the clock has not started yet.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMovieResource(int movieResId) {
        InputStream is = getResources().openRawResource(movieResId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Resetting to 0 makes the next onDraw restart the loop from the first frame.
        movieStart = 0;
        // Movie drawing needs a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards against a missing or empty movie, which would also make the scale below divide by
        // zero.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie reporting no duration falls back to a one-second loop, which keeps the modulo
        // below from dividing by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        // Fits the whole frame and keeps its aspect ratio; a 300x200 view with a 100x100 movie
        // gets scale min(3, 2) = 2, a 200x200 image, and an x offset of (300 - 200) / 2 = 50.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next frame at once, so drawing continues for as long as the view is drawn.
        postInvalidateOnAnimation();
    }
}
