/*
 * Stand-in for material-scrolling's Behavior (obfuscated name "f" as the app calls it): what a
 * view does while the MaterialScrollingLayout's list scrolls. f.a fades the view out over its
 * own height of scrolling and back in when the list returns to the top.
 */
package jp.satorufujiwara.scrolling;

import android.view.View;

public abstract class f {

    public abstract void onScrolled(View target, int scrollY);

    public static class a extends f {
        @Override
        public void onScrolled(View target, int scrollY) {
            int height = Math.max(1, target.getHeight());
            target.setAlpha(1f - Math.min(1f, scrollY / (float) height));
        }
    }
}
