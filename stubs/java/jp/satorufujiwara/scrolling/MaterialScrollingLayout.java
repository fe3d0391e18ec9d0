/*
 * Stand-in for jp.satorufujiwara:material-scrolling's MaterialScrollingLayout (no registry serves
 * the library in the form the app calls it): a FrameLayout around the player's detail
 * RecyclerView that tells the behaviours added with addBehavior(View, f.a) how far the list has scrolled.
 */
package jp.satorufujiwara.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

public class MaterialScrollingLayout extends FrameLayout {

    private final Map<View, f> behaviors = new LinkedHashMap<>();
    private RecyclerView recyclerView;
    private int scrollY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            scrollY = Math.max(0, scrollY + dy);
            dispatchScroll();
        }
    };

    public MaterialScrollingLayout(Context context) {
        super(context);
    }

    public MaterialScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialScrollingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds (or replaces) the behaviour of target and applies it at the list's current scroll.
     */
    public void addBehavior(View target, f behavior) {
        if (target == null || behavior == null) {
            return;
        }
        attachRecyclerView();
        behaviors.put(target, behavior);
        behavior.onScrolled(target, scrollY);
    }

    private void attachRecyclerView() {
        RecyclerView found = findRecyclerView(this);
        if (found != recyclerView) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = found;
            scrollY = 0;
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void dispatchScroll() {
        for (Map.Entry<View, f> entry : behaviors.entrySet()) {
            entry.getValue().onScrolled(entry.getKey(), scrollY);
        }
    }
}
