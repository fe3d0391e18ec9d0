package com.BrabeRel.Adele.CustomClass.PinnedHeader;

/**
 * Told by a PinnedHeaderAdapter when its list has been scrolled so far that the last row is
 * visible; the listener decides whether to load the next page.
 */
public interface ScrollEndListener {
    /**
     * This can be called many times in a row while the last row stays visible.
     */
    void onListScrolledToEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
