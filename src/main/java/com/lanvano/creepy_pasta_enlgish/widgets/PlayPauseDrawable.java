/*
 * Fills two four-point shapes whose corners lie between the PLAY and BARS tables, weighted by the
 * drawable's level, so the platform's level mechanism drives the morph. transformTo either sets
 * the level at once or animates it for 200 ms with an ObjectAnimator on the level property. Every
 * level change invalidates the drawable, and draw recomputes the corners from the current bounds.
 */
package com.lanvano.creepy_pasta_enlgish.widgets;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A play triangle or two pause bars. The level tells the shape: 0 is play, 10000 pause, and the
 * levels between are the steps of the morph.
 */
public class PlayPauseDrawable extends Drawable {
    /**
     * The top of the platform's level range, so level / PAUSE runs from 0 to 1.
     */
    private static final int PAUSE = 10000;
    /** Two four-point shapes in a unit square, x, y pairs: the halves of the triangle ... */
    private static final float[] PLAY = {.3f, .2f, .55f, .35f, .55f, .65f, .3f, .8f,
            .55f, .35f, .8f, .5f, .8f, .5f, .55f, .65f};
    /** ... and the two bars. */
    private static final float[] BARS = {.3f, .2f, .45f, .2f, .45f, .8f, .3f, .8f,
            .55f, .2f, .7f, .2f, .7f, .8f, .55f, .8f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PlayPauseDrawable() {
        paint.setColor(Color.WHITE);
    }

    public void transformToPlay(boolean animate) {
        transformTo(0, animate);
    }

    public void transformToPause(boolean animate) {
        transformTo(PAUSE, animate);
    }

    private void transformTo(int level, boolean animate) {
        if (animate) {
            // The animator sets the level through setLevel, starting from the current level, so a
            // reverse call continues from the shape now shown.
            ObjectAnimator.ofInt(this, "level", getLevel(), level).setDuration(200).start();
        } else {
            setLevel(level);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells the platform that the appearance changed.
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Level 2500 gives fraction 0.25, a quarter of the way from the triangle to the bars.
        float fraction = getLevel() / (float) PAUSE;
        path.reset();
        for (int i = 0; i < PLAY.length; i += 2) {
            float x = bounds.left + bounds.width() * (PLAY[i] + (BARS[i] - PLAY[i]) * fraction);
            float y = bounds.top + bounds.height() * (PLAY[i + 1] + (BARS[i + 1] - PLAY[i + 1]) * fraction);
            // A new subpath opens at every eighth float, that is every fourth point, so the
            // sixteen floats make two separate shapes, each filled with the default fill style.
            if (i % 8 == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since the shapes cover only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
