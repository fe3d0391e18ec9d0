package app.lyrics.core.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ad.preferences.AdPreferences;

/**
 * Loads one Google ad into a frame. The ad view is placed in the frame only when it loads; the
 * listener hears RESULT_LOADED, or the SDK's error code when nothing loads (the frame is then left
 * as it was).
 */
public class AdLoader {
    /**
     * Comes through the same callback as the SDK's error codes, so it must differ from every one
     * of them.
     */
    public static final int RESULT_LOADED = -1;

    public interface AdLoadListener {
        void onAdLoadResult(int result);
    }

    private final Activity activity;
    private final FrameLayout container;
    private final AdLoadListener listener;

    public AdLoader(Activity activity, FrameLayout container, AdLoadListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    public void loadAd() {
        // Without a frame or an activity nothing loads, and the listener is never called.
        if (activity == null || container == null) {
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AdPreferences.getAdMobBannerId(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Counts only loads that succeeded.
                AdPreferences.incrementAdMobBannerLoadCount(activity);
                AdPreferences.incrementAllBannerLoadCount(activity);
                // Clears whatever the frame held, so repeated loads leave one ad in it.
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
                listener.onAdLoadResult(RESULT_LOADED);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The view was never placed, so it is destroyed here; the frame keeps its earlier
                // content.
                adView.destroy();
                listener.onAdLoadResult(errorCode);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
