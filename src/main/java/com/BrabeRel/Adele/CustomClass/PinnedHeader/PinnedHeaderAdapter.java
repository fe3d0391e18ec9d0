package com.BrabeRel.Adele.CustomClass.PinnedHeader;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.BrabeRel.Adele.R;

import java.util.ArrayList;

/**
 * List adapter with sections for a PinnedHeaderListView: each section's first row shows the
 * section title, and the list keeps the current section's title pinned at its top. Filtering
 * narrows the rows through matchesFilter; while a filter narrows them the section headers are
 * hidden, since the sections describe the whole list. As the list's scroll listener it moves the
 * pinned header and tells scrollEndListener when the last row comes into view.
 */
public abstract class PinnedHeaderAdapter<T> extends BaseAdapter
        implements SectionIndexer, Filterable, AbsListView.OnScrollListener {

    /**
     * The states getPinnedHeaderState returns and PinnedHeaderListView.configureHeaderView
     * switches on.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * When this is null, reaching the end of the list is not reported.
     */
    public ScrollEndListener scrollEndListener;

    private SectionIndexer sectionIndexer;
    /** The rows a filter let through; null while no filter text is set. */
    private ArrayList<T> filteredItems;
    private CharSequence filterText;
    private Filter filter;
    private boolean sectionsShown = true;
    /**
     * These are Integer rather than int so that null means the view's own color is kept;
     * applyColors skips a null color.
     */
    private Integer textColor;
    private Integer backgroundColor;

    /** Every row, unfiltered, in display order. */
    public abstract ArrayList<T> getItems();

    /**
     * This runs for every row of getItems() on each filter pass. It runs on the Filter's worker
     * thread from performFiltering, and on the calling thread from notifyDataSetChanged.
     */
    public abstract boolean matchesFilter(T item, CharSequence filter);

    public abstract CharSequence getSectionTitle(int sectionIndex);

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    /**
     * Callers pass true while the user filters, which hides the section headers; false shows them.
     */
    public void setFilterActive(boolean filterActive) {
        // If filter text is set, notifyDataSetChanged also runs the filter again.
        this.sectionsShown = !filterActive;
        notifyDataSetChanged();
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Never returns null. A null getItems() counts as an empty list, so getCount() is 0.
     */
    private ArrayList<T> shownItems() {
        if (filteredItems != null) {
            return filteredItems;
        }
        ArrayList<T> items = getItems();
        return items == null ? new ArrayList<T>() : items;
    }

    /**
     * Section positions index the full list, so they would point at the wrong rows of a filtered
     * subset. Headers therefore need sections enabled, no filtered subset and an indexer.
     */
    private boolean headersShown() {
        return sectionsShown && filteredItems == null && sectionIndexer != null;
    }

    @Override
    public int getCount() {
        return shownItems().size();
    }

    @Override
    public T getItem(int position) {
        return shownItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when a filter narrows the list.
        return position;
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new Object[0] : sectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndexer == null ? 0 : sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? 0 : sectionIndexer.getSectionForPosition(position);
    }

    /**
     * Shows the section title in a row's header view when the row starts its section, and hides
     * the row's divider (if any) when the row ends its section.
     */
    public void bindSectionHeader(TextView headerView, View dividerView, int position) {
        if (!headersShown()) {
            headerView.setVisibility(View.GONE);
            if (dividerView != null) {
                dividerView.setVisibility(View.VISIBLE);
            }
            return;
        }
        int section = getSectionForPosition(position);
        // A row starts its section when the section's start equals the row's position. With
        // sections starting at 0 and 5, row 5 shows the second title and row 4 hides its divider.
        if (getPositionForSection(section) == position) {
            headerView.setText(getSectionTitle(section));
            applyColors(headerView, headerView, 255);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        if (dividerView != null) {
            // The last section has no following section, so its last row keeps its divider.
            boolean lastInSection = section + 1 < getSections().length
                    && getPositionForSection(section + 1) == position + 1;
            dividerView.setVisibility(lastInSection ? View.GONE : View.VISIBLE);
        }
    }

    /** How the pinned header looks while the row at position is the first one visible. */
    public int getPinnedHeaderState(int position) {
        // The position is negative when the list's own header views are first on screen, and the
        // header then stays hidden.
        if (!headersShown() || position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        int section = getSectionForPosition(position);
        if (section + 1 < getSections().length && getPositionForSection(section + 1) == position + 1) {
            // The row is the last of its section: the next section's header pushes this one up.
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /** Puts the title of position's section into the pinned header, faded to alpha (0-255). */
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The header is either a TextView or a layout holding R.id.header_text.
        TextView title = header instanceof TextView ? (TextView) header
                : (TextView) header.findViewById(R.id.header_text);
        if (title != null) {
            title.setText(getSectionTitle(getSectionForPosition(position)));
        }
        // The background is faded even when no title view is found.
        applyColors(title, header, alpha);
    }

    private void applyColors(TextView text, View background, int alpha) {
        if (text != null && textColor != null) {
            text.setTextColor(withAlpha(textColor, alpha));
        }
        if (backgroundColor != null) {
            background.setBackgroundColor(withAlpha(backgroundColor, alpha));
        }
    }

    private static int withAlpha(int color, int alpha) {
        // This scales the color's own alpha. For example, alpha 0xCC (204) faded to 128 gives 204
        // * 128 / 255 = 102, truncated.
        return Color.argb(Color.alpha(color) * alpha / 255, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is moved only in a PinnedHeaderListView; any other list just gets the
        // end-of-list check.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
        // The end of a filtered subset is not the end of the list, so it loads no page.
        if (scrollEndListener != null && filteredItems == null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // This is called on every onScroll while the last row is in view, not once. Requiring
            // visibleItemCount > 0 keeps an empty or not yet laid out list from reporting.
            scrollEndListener.onListScrolledToEnd(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Keeps a typed filter applied to rows added since it ran. */
    @Override
    public void notifyDataSetChanged() {
        // filterText is set only by publishResults, so the filter is rerun only after a filter has
        // run with non-empty text.
        if (!TextUtils.isEmpty(filterText)) {
            // This filters synchronously on the calling thread, over every row.
            filteredItems = filterItems(filterText);
        }
        super.notifyDataSetChanged();
    }

    private ArrayList<T> filterItems(CharSequence constraint) {
        ArrayList<T> result = new ArrayList<>();
        ArrayList<T> items = getItems();
        if (items != null) {
            // Iterating over a copy means matchesFilter walks a fixed list, even if getItems()
            // changes while a filter runs on the worker thread.
            for (T item : new ArrayList<>(items)) {
                if (matchesFilter(item, constraint)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // An empty constraint leaves values null and count 0.
                    if (!TextUtils.isEmpty(constraint)) {
                        ArrayList<T> matches = filterItems(constraint);
                        results.values = matches;
                        results.count = matches.size();
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The constraint is kept as a String copy, so a later edit of the caller's
                    // text does not change it.
                    filterText = TextUtils.isEmpty(constraint) ? null : constraint.toString();
                    // Empty text clears the subset, which brings back the full list and, unless
                    // setFilterActive(true) was called, the headers.
                    filteredItems = filterText == null ? null : (ArrayList<T>) results.values;
                    // This calls BaseAdapter's method directly, because the override would run
                    // filterItems again on the UI thread for rows that were just filtered.
                    PinnedHeaderAdapter.super.notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
