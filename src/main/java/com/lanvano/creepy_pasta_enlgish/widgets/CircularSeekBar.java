/*
 * Keeps an int progress out of max and draws it as an arc that starts at the top and sweeps
 * progress / max of a full turn. Every touch event turns its angle around the centre into a
 * progress value and reports it with fromUser true, while setProgress called from code reports
 * false. Tracking starts on down and stops on up or cancel. Dragging across the top moves progress
 * straight between values near max and 0.
 */
package com.lanvano.creepy_pasta_enlgish.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar bent into a circle: a track, the progress arc from the top, clockwise, and a thumb at
 * its end. Dragging moves the progress to the touch's angle.
 */
public class CircularSeekBar extends View {

    /**
     * Has the same three callbacks as the platform SeekBar's listener.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    /**
     * Holds at most one listener; setting another replaces it, and null stops all reports.
     */
    private OnCircularSeekBarChangeListener listener;
    private int max = 100;
    private int progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.argb(96, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(255, 152, 0));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A max of 0 draws no arc, and touches then compute progress 0.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Reports every call, even when the value is unchanged, and redraws afterwards.
     */
    private void setProgress(int progress, boolean fromUser) {
        this.progress = progress;
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only the first down starts tracking; every event, down and up included, still sets
        // progress below, so a plain tap jumps to its angle.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        // The angle from the top, clockwise, 0 to 360 degrees.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Straight up gives 0 and straight down 180. Left of centre, atan2 gives -90, which
        // normalises to 270, so with max 100 progress is (int)(100 * 270 / 360) = 75.
        setProgress((int) (max * ((angle + 360) % 360) / 360), true);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        // Returning true keeps the rest of the gesture, moves and up, coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 400 px square gets stroke 10 and radius 200 - 20 = 180. The thumb's radius is 2 *
        // stroke, so it reaches exactly the view's edge.
        float stroke = Math.min(getWidth(), getHeight()) / 40f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2 * stroke;
        circle.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float sweep = max > 0 ? 360f * progress / max : 0;
        canvas.drawOval(circle, trackPaint);
        // -90 degrees starts the arc at the top, and a positive sweep runs clockwise on screen.
        canvas.drawArc(circle, -90, sweep, false, progressPaint);
        // The thumb sits at the arc's end: sweep 90 gives angle 0, straight right of the centre.
        double thumb = Math.toRadians(sweep - 90);
        // The shared paint switches to FILL for the thumb and back to STROKE so the next onDraw
        // outlines the arc again.
        progressPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(circle.centerX() + radius * (float) Math.cos(thumb),
                circle.centerY() + radius * (float) Math.sin(thumb), 2 * stroke, progressPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
    }
}
