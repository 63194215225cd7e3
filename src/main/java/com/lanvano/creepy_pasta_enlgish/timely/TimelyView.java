/*
 * Joins seven table points into one path, and each point lies between its place in the start digit
 * and its place in the end digit, weighted by ratio. animate stores both digits and returns an
 * ObjectAnimator on the ratio property. The caller must start that animator. Each frame calls
 * setRatio, which invalidates so that onDraw redraws. Before any animate call, start and end are
 * both 0 and ratio is 1, so the view draws row 0 of the table.
 */
package com.lanvano.creepy_pasta_enlgish.timely;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.security.InvalidParameterException;

/**
 * Draws one digit as a stroked line through seven points, and morphs one digit into another by
 * moving each point from its place in the first digit to its place in the second.
 */
public class TimelyView extends View {
    /** x, y pairs in a unit square, seven points a digit. */
    private static final float[][] DIGITS = {
            {0, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0, 0, 0},
            {.5f, 0, .5f, 0, .5f, 1, .5f, 1, .5f, 1, .5f, 1, .5f, 1},
            {0, 0, 1, 0, 1, .5f, 0, .5f, 0, 1, 1, 1, 1, 1},
            {0, 0, 1, 0, 1, .5f, 0, .5f, 1, .5f, 1, 1, 0, 1},
            {0, 0, 0, .5f, 1, .5f, 1, 0, 1, 1, 1, 1, 1, 1},
            {1, 0, 0, 0, 0, .5f, 1, .5f, 1, 1, 0, 1, 0, 1},
            {1, 0, 0, 0, 0, 1, 1, 1, 1, .5f, 0, .5f, 0, .5f},
            {0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
            {0, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, .5f, 1, .5f},
            {1, .5f, 0, .5f, 0, 0, 1, 0, 1, 1, 0, 1, 0, 1}};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int start;
    private int end;
    /**
     * Starts at 1 so the end digit shows fully before any animation runs.
     */
    private float ratio = 1;

    public TimelyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Morphs from the digit shown now to end. */
    public ObjectAnimator animate(int end) {
        // Starting from end, the last target, lets successive calls chain from digit to digit.
        return animate(this.end, end);
    }

    public ObjectAnimator animate(int start, int end) {
        // The check runs before anything is stored, so bad input leaves the current digits
        // unchanged and never reaches the table index in onDraw.
        if (start < 0 || start > 9 || end < 0 || end > 9) {
            throw new InvalidParameterException("A digit must be 0 to 9: " + start + ", " + end);
        }
        this.start = start;
        this.end = end;
        // The animator finds setRatio through the property name "ratio", so renaming that method
        // stops the morph. The animation runs from 0, the start digit, to 1, the end digit.
        return ObjectAnimator.ofFloat(this, "ratio", 0, 1);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is an eighth of the width but at least 2, and it is also kept as a margin on
        // every side so the round caps stay inside. A 64 px wide view gets an 8 px stroke and a 48
        // px drawing width.
        float stroke = Math.max(2, getWidth() / 8f);
        float width = getWidth() - 2 * stroke;
        float height = getHeight() - 2 * stroke;
        paint.setStrokeWidth(stroke);
        path.reset();
        for (int i = 0; i < 14; i += 2) {
            // A coordinate that is 0 in start and 1 in end gives 0.25 at ratio 0.25, so x = stroke
            // + 0.25 * width.
            float x = stroke + width * (DIGITS[start][i] + (DIGITS[end][i] - DIGITS[start][i]) * ratio);
            float y = stroke + height * (DIGITS[start][i + 1] + (DIGITS[end][i + 1] - DIGITS[start][i + 1]) * ratio);
            // The first point opens the path and each later point extends it, so the seven points
            // form one open polyline in table order.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
