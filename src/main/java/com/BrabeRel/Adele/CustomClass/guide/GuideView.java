/*
 * Puts a full-window overlay on the activity's decor view to point at one view. Each draw works
 * out the target's padded rectangle in overlay coordinates, then fills an even-odd path (the whole
 * overlay plus a circle) so the circle stays undimmed. It can stroke a ring on that circle and
 * finally draws the description child on top. onLayout centres the description horizontally and
 * places it vertically from the gravity and the same rectangle, clamped inside the overlay. Button
 * listeners bind to the current inflated description, so they have to be set again after each
 * setDescription.
 */
package com.BrabeRel.Adele.CustomClass.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The first-run guide overlay: dims the whole window except a highlighted ring around the target
 * view, and shows a description layout below, above or in the middle of it (by gravity). The
 * description's buttons get the listeners set for their ids; a touch anywhere else goes to the
 * outside-touch listener and, with dismissOnTouch, hides the overlay. One overlay is reused for
 * every step: hide() takes it off the window, show() puts it back with the current step.
 */
@SuppressLint("ViewConstructor")
public class GuideView extends FrameLayout {
    private final Activity activity;
    /**
     * One paint for both the fill and the ring; style, width and colour are set again before each
     * use in dispatchDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt from scratch on every draw, so the hole follows the target if it moves.
     */
    private final Path overlayPath = new Path();
    /**
     * In overlay coordinates with highlightPadding added on all four sides; empty when there is no
     * target or the target is not attached.
     */
    private final RectF targetRect = new RectF();
    private View target;
    private View description;
    private int descriptionGravity = Gravity.BOTTOM;
    private int descriptionOffset;
    private int overlayColor = 0xCC000000;
    private int highlightColor = 0xCCFFFFFF;
    /**
     * Stays 0 unless set, and a width of 0 means no ring is drawn.
     */
    private float strokeWidth;
    private float highlightPadding;
    private boolean dismissOnTouch;
    private OnTouchListener outsideTouchListener;

    /**
     * Private, so instances come only from create().
     */
    private GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setClickable(true);
    }

    public static GuideView create(Activity activity) {
        return new GuideView(activity);
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setHighlightPadding(float highlightPadding) {
        this.highlightPadding = highlightPadding;
    }

    /** Replaces the description with the given layout; the offset goes back to 0. */
    public void setDescription(int layoutId, int gravity) {
        if (description != null) {
            removeView(description);
        }
        // Inflated with this as parent but not attached, so the layout's root params are built for
        // this FrameLayout; addView then attaches it.
        description = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        descriptionGravity = gravity;
        descriptionOffset = 0;
        addView(description);
    }

    public void setDescriptionOffset(int descriptionOffset) {
        this.descriptionOffset = descriptionOffset;
        requestLayout();
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    public void setOutSideTouchHideListener(OnTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    /** Sets the click listener of the current description's view with this id, if it has one. */
    public void setButtonClickListener(int id, OnClickListener listener) {
        // Searches only the current description, so a listener set before setDescription is lost
        // when the layout is replaced.
        View button = description == null ? null : description.findViewById(id);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void show() {
        // Without this check a second show() would add a view that already has a parent, which
        // ViewGroup.addView rejects with an exception.
        if (getParent() == null) {
            // The decor view spans the whole window, so MATCH_PARENT makes the overlay cover the
            // full screen.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A new target or description changes where onLayout puts the description, so layout has
        // to run again.
        requestLayout();
        invalidate();
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    private void updateTargetRect() {
        targetRect.setEmpty();
        // A view that is not attached has no usable window position, so the rectangle stays empty
        // and dispatchDraw cuts no hole.
        if (target == null || target.getWindowToken() == null) {
            return;
        }
        int[] targetAt = new int[2];
        int[] overlayAt = new int[2];
        target.getLocationInWindow(targetAt);
        getLocationInWindow(overlayAt);
        // Subtracting the overlay's own window position converts to overlay coordinates. Example:
        // a target at (100, 400) that is 50x50, with the overlay at (0, 0) and padding 8, gives
        // (92, 392, 158, 458).
        float left = targetAt[0] - overlayAt[0], top = targetAt[1] - overlayAt[1];
        targetRect.set(left - highlightPadding, top - highlightPadding,
                left + target.getWidth() + highlightPadding, top + target.getHeight() + highlightPadding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshed before the description is placed, because TOP and BOTTOM placement read
        // targetRect.
        updateTargetRect();
        if (description == null) {
            return;
        }
        int width = description.getMeasuredWidth(), height = description.getMeasuredHeight();
        int descriptionLeft = (getWidth() - width) / 2;
        int descriptionTop;
        if (descriptionGravity == Gravity.TOP) {
            // Example: rect top 392, description height 200 and offset 10 give a top of 182.
            descriptionTop = (int) targetRect.top - height - descriptionOffset;
        } else if (descriptionGravity == Gravity.BOTTOM) {
            descriptionTop = (int) targetRect.bottom + descriptionOffset;
        } else {
            // Every gravity other than TOP and BOTTOM centres the description vertically, shifted
            // down by the offset.
            descriptionTop = (getHeight() - height) / 2 + descriptionOffset;
        }
        // Keeps the description inside the overlay. Example: BOTTOM with rect bottom 1800, height
        // 300 and overlay height 1920 gives min(1800, 1620) = 1620; a description taller than the
        // overlay ends up at 0.
        descriptionTop = Math.max(0, Math.min(descriptionTop, getHeight() - height));
        description.layout(descriptionLeft, descriptionTop, descriptionLeft + width, descriptionTop + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updateTargetRect();
        // Half the longer side, so the circle covers the padded rectangle's longer side. Example:
        // 66x66 gives 33, while 200x66 gives 100 and reaches past the top and bottom of the
        // rectangle.
        float radius = Math.max(targetRect.width(), targetRect.height()) / 2f;
        overlayPath.reset();
        // With EVEN_ODD, points inside both the rectangle and the circle are left unfilled, and
        // that is the hole.
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!targetRect.isEmpty()) {
            overlayPath.addCircle(targetRect.centerX(), targetRect.centerY(), radius, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overlayColor);
        canvas.drawPath(overlayPath, paint);
        if (!targetRect.isEmpty() && strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(highlightColor);
            canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), radius, paint);
        }
        // Children are drawn last so the description sits on the dimmed layer, not under it.
        super.dispatchDraw(canvas);
    }

    /** Touches that no description button took: outside the description they count as outside. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the start of a gesture acts; later events of the same gesture are consumed without
        // effect.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Compared against the description's layout box in overlay coordinates, so a touch on
            // a non-button part of the description is neither outside nor dismissing.
            boolean onDescription = description != null
                    && event.getX() >= description.getLeft() && event.getX() < description.getRight()
                    && event.getY() >= description.getTop() && event.getY() < description.getBottom();
            if (!onDescription) {
                if (outsideTouchListener != null) {
                    outsideTouchListener.onTouch(this, event);
                }
                if (dismissOnTouch) {
                    // The listener runs before hide(), so it sees the overlay while it is still
                    // attached.
                    hide();
                }
            }
        }
        // Every gesture is consumed, so views under the overlay never get touches while it is
        // shown.
        return true;
    }
}
