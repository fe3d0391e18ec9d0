/*
 * Picks the banner network from stored preferences and adds a banner to a container once it loads.
 * The Google listener can hand off to the Facebook path, and each path's onAdLoaded updates the
 * stored load counts before it shows the banner.
 */
package app.lyrics.common.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

import ad.preferences.AdPreferences;

/**
 * Banner ads for the lyrics screens. Follows AdPreferences: nothing is requested unless ads are
 * shown; sequence "1" uses only the Google banner, "2" only the Facebook banner, anything else
 * tries Google first and Facebook when Google has no fill. A banner is added to the container only
 * once it has loaded, so the screen stays as it was when nothing loads.
 */
public class AdHelper {

    /**
     * Pairs one screen size with the matching Google and Facebook size, so either network can
     * serve the same slot.
     */
    public enum BannerSize {
        BANNER_SMALL(com.google.android.gms.ads.AdSize.BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        final com.google.android.gms.ads.AdSize googleSize;
        final com.facebook.ads.AdSize facebookSize;

        BannerSize(com.google.android.gms.ads.AdSize googleSize, com.facebook.ads.AdSize facebookSize) {
            this.googleSize = googleSize;
            this.facebookSize = facebookSize;
        }
    }

    public static void loadBanner(final Activity activity, final ViewGroup container, final BannerSize size) {
        // Only the exact text "true", in any letter case, lets a banner load; a null activity or
        // container also returns at once.
        if (activity == null || container == null || !AdPreferences.getAdShown(activity).equalsIgnoreCase("true")) {
            return;
        }
        // The sequence is read once here, so the failure listener uses the same value even if the
        // preference changes while the request runs.
        final String sequence = AdPreferences.getAdShowSequence(activity);
        if (sequence.equalsIgnoreCase("2")) {
            loadFacebookBanner(activity, container, size);
            return;
        }
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
        adView.setAdSize(size.googleSize);
        adView.setAdUnitId(AdPreferences.getAdMobBannerId(activity));
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                AdPreferences.incrementAdMobBannerLoadCount(activity);
                AdPreferences.incrementAllBannerLoadCount(activity);
                // Clearing first leaves only one banner in the container; a later load replaces
                // the earlier banner instead of stacking under it.
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.destroy();
                // Sequence "1" stops here with nothing shown, and a finishing activity gets no
                // Facebook request.
                if (!sequence.equalsIgnoreCase("1") && !activity.isFinishing()) {
                    loadFacebookBanner(activity, container, size);
                }
            }
        });
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    private static void loadFacebookBanner(final Activity activity, final ViewGroup container, BannerSize size) {
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, AdPreferences.getFbBannerId(activity), size.facebookSize);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // No further fallback exists, so a Facebook error leaves the container as it was.
                adView.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdPreferences.incrementFbBannerLoadCount(activity);
                AdPreferences.incrementAllBannerLoadCount(activity);
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }
}
