/*
 * Keeps an integer progress in the range 0..max and shows it as a filled share of a ring, with a
 * thumb at its end while the view is enabled. onSizeChanged fits the ring's square into the padded
 * area once, and onDraw reads that square each frame. Touches go through progressAt, which turns a
 * point into a progress value, and then through updateProgress. updateProgress is shared with
 * setProgress; it clamps the value, redraws and tells the listener, with fromUser telling the two
 * sources apart.
 */
package com.BrabeRel.Adele.Player.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar of the full player: a ring with the played part drawn over it and a thumb
 * at its end. It starts at the top and runs clockwise; dragging along the ring seeks.
 */
public class SeekArc extends View {

    /**
     * Told of progress changes; fromUser is true when the change came from a touch.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * setMax never stores less than 1, so the divisions by max in onDraw and progressAt cannot
     * divide by zero.
     */
    private int max = 100;
    private int progress = 0;
    private float arcWidth;
    private float thumbRadius;
    private final RectF arcRect = new RectF();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2 the stroke is 8 px wide and the thumb radius is 16 px.
        arcWidth = 4 * density;
        thumbRadius = 8 * density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    /**
     * A max below 1 is taken as 1; the progress is kept within the new range.
     */
    public void setMax(int max) {
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int value, boolean fromUser) {
        // Out-of-range values are clamped: with max 100, 130 becomes 100 and -5 becomes 0. A value
        // equal to the current one returns early, so a drag that stays on one step causes no
        // redraw and no repeated listener call.
        value = Math.max(0, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Takes the largest square in the padded area and shrinks its radius by thumbRadius so the
        // thumb stays inside the view. Example: 300x200 with no padding and thumbRadius 16 gives
        // size 200, radius 84 and centre (150, 100).
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // The floor of 0 keeps the radius from going negative when the view is smaller than the
        // thumb.
        float radius = Math.max(0, size / 2f - thumbRadius);
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: progress 25 of max 100 sweeps 90 degrees.
        float sweep = 360f * progress / max;
        // Canvas angles run clockwise from three o'clock, so -90 is the top.
        canvas.drawArc(arcRect, -90, 360, false, arcPaint);
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        if (isEnabled()) {
            // Subtracting 90 matches the arc's start. A 90 degree sweep gives 0 radians, which
            // puts the thumb at (centreX + radius, centreY).
            double angle = Math.toRadians(sweep - 90);
            float radius = arcRect.width() / 2f;
            canvas.drawCircle(arcRect.centerX() + (float) (radius * Math.cos(angle)),
                    arcRect.centerY() + (float) (radius * Math.sin(angle)), thumbRadius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag until ACTION_UP or
                // ACTION_CANCEL releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The listener hears onStartTrackingTouch before the first touch-driven progress
                // change.
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The progress at a touch point: its clockwise angle from the top as a share of the circle.
     */
    private int progressAt(float x, float y) {
        // Passing (dx, centreY - y) to atan2 measures clockwise from the top, because screen y
        // grows downward. A touch straight left gives -90, which becomes 270, and with max 100
        // that rounds to 75.
        double angle = Math.toDegrees(Math.atan2(x - arcRect.centerX(), arcRect.centerY() - y));
        if (angle < 0) {
            angle += 360;
        }
        return (int) Math.round(angle / 360.0 * max);
    }
}
