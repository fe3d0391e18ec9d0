/*
 * Draws one header view over the top of the list, showing the section of the first visible row.
 * The header is never added as a child, so the list measures it in onMeasure, places it in
 * layoutHeader and paints it in dispatchDraw after the rows. configureHeaderView runs after every
 * layout and from the adapter's onScroll. It asks the adapter for the header state at the first
 * visible adapter position, lets the adapter write the title and colours, then places the header
 * at top 0 or slides it up. The header shows only when the adapter set here is a
 * PinnedHeaderAdapter.
 */
package com.BrabeRel.Adele.CustomClass.PinnedHeader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a header view over its top edge showing the section of the first visible
 * row. When the last row of a section scrolls up, the header is pushed up with it (and fades, if
 * transparency changes are enabled). A PinnedHeaderAdapter set as adapter and scroll listener
 * keeps the header current.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Kept outside the child list, so nothing measures, lays out or draws it except this class.
     */
    private View headerView;
    /**
     * Written only by configureHeaderView and read by dispatchDraw; it starts false, so nothing is
     * drawn before the first configure.
     */
    private boolean headerVisible;
    /**
     * When false, a header being pushed up slides away at full alpha instead of fading.
     */
    private boolean headerTransparencyChanges = true;
    /**
     * Null for any other adapter type, and configureHeaderView then returns at once.
     */
    private PinnedHeaderAdapter<?> pinnedAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null turns the header off; requestLayout makes onMeasure and onLayout size and place
     * the new one.
     */
    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // measureHeader reads lp.height, so a header without params would fail there; it gets
            // match-width, wrap-height params.
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Rows fading under the header would show through it.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public View getPinnedHeaderView() {
        return headerView;
    }

    public boolean isPinnedHeaderVisible() {
        return headerVisible;
    }

    public void setEnableHeaderTransparencyChanges(boolean enable) {
        headerTransparencyChanges = enable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type clears the reference, so a header left over from an earlier
        // adapter stops updating.
        pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter<?>) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Re-measured on every pass so the header follows the list's current width.
            measureHeader(getMeasuredWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // The header is first put back at the top, then configureHeaderView may shift it up
            // for a row that ends its section.
            layoutHeader(0);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void measureHeader(int listWidth) {
        // Example: a list 1080 px wide with 16 px padding on each side gets a header exactly 1048
        // px wide; the max stops padding wider than the list from giving a negative width.
        int width = Math.max(0, listWidth - getPaddingLeft() - getPaddingRight());
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Only an explicit pixel height is forced; MATCH_PARENT and WRAP_CONTENT are not above 0,
        // so the header takes the height its content asks for.
        int heightSpec = lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    private void layoutHeader(int top) {
        if (headerView.isLayoutRequested()) {
            // A new title may change the header's size; it is not attached, so measure it here.
            measureHeader(getWidth());
        }
        int left = getPaddingLeft();
        // The top may be negative, which leaves the upper part of the header above the list's
        // edge.
        headerView.layout(left, top, left + headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
    }

    /** Updates the pinned header for the list position (header views included) shown first. */
    public void configureHeaderView(int position) {
        if (headerView == null || pinnedAdapter == null) {
            return;
        }
        // ListView positions count its own header views and the adapter's do not. Example: with 2
        // header views, list position 5 is adapter row 3; a negative result makes the adapter
        // report GONE.
        position -= getHeaderViewsCount();
        switch (pinnedAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;

            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                pinnedAdapter.configurePinnedHeader(headerView, position, 255);
                layoutHeader(0);
                headerVisible = true;
                break;

            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // This is the height from the last measure, which layoutHeader refreshes whenever
                // the new title asked for a layout.
                int headerHeight = headerView.getMeasuredHeight();
                int top = 0;
                int alpha = 255;
                // Until the first row's bottom rises above the header's height, the header stays
                // at top 0 at full alpha. The headerHeight check keeps the division below from
                // using zero.
                if (firstView != null && headerHeight > 0 && firstView.getBottom() < headerHeight) {
                    // Example: header 60 px tall and first row bottom at 45 gives top -15 and
                    // alpha 255*45/60 = 191; a bottom of 0 gives alpha 0.
                    top = firstView.getBottom() - headerHeight;
                    alpha = 255 * (headerHeight + top) / headerHeight;
                }
                pinnedAdapter.configurePinnedHeader(headerView, position, headerTransparencyChanges ? alpha : 255);
                layoutHeader(top);
                headerVisible = true;
                break;
        }
        // Repaints so dispatchDraw shows the new position and visibility, even when the rows
        // themselves did not change.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawn after super.dispatchDraw so it covers the rows beneath it, at the bounds
            // layoutHeader gave it.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
