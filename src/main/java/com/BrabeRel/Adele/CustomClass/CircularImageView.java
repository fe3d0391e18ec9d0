/*
 * Draws the image clipped to a circle centred in the view and sized by its smaller half-dimension.
 * It then strokes a dark gray ring over the band left outside that clip.
 */
package com.BrabeRel.Adele.CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image drawn inside a circle, with a ring of borderWidth pixels around it (none at 0).
 */
public class CircularImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderWidth;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.DKGRAY);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The smaller half-dimension lets the circle fit a non-square view, so a 100×60 view gives
        // radius 30.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        // Shrunk by the full border width and clamped at zero, so a border wider than the radius
        // clips the whole image instead of giving a negative radius.
        clipPath.addCircle(cx, cy, Math.max(0, radius - borderWidth), Path.Direction.CW);
        // save/restore keeps the clip from also cutting off the ring drawn afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so this radius places the ring exactly between
            // radius−borderWidth and radius. With radius 30 and width 4 it is drawn at 28 and
            // covers 26 to 30.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
