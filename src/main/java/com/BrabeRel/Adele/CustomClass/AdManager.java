package com.BrabeRel.Adele.CustomClass;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ad.preferences.AdPreferences;

/**
 * The interstitial that follows an activity's life: on start it is requested (when ads are shown
 * and the sequence is not "2", the Facebook-only one); on resume a loaded one is shown, once per
 * activity. With no fill nothing is shown and the screen stays as it was.
 */
public class AdManager {
    private final Activity activity;
    private InterstitialAd interstitialAd;
    private boolean shown;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void onActivityStart() {
        // The flags are compared as strings, ignoring case: ads run only for "true", and sequence
        // "2" skips this interstitial.
        if (shown || !AdPreferences.getAdShown(activity).equalsIgnoreCase("true")
                || AdPreferences.getAdShowSequence(activity).equalsIgnoreCase("2")) {
            return;
        }
        // A request that is still in flight or already loaded is kept, so a start that follows a
        // stop does not request again.
        if (interstitialAd != null && (interstitialAd.isLoading() || interstitialAd.isLoaded())) {
            return;
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AdPreferences.getAdMobInterId(activity));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The counters count loads, not shows.
                AdPreferences.incrementAdMobInterLoadCount(activity);
                AdPreferences.incrementAllInterLoadCount(activity);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Dropped on failure, so the next onActivityStart requests a fresh ad.
                interstitialAd = null;
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void onActivityResume() {
        // shown is set before show(), so later resumes never show a second ad. A finishing
        // activity shows none.
        if (!shown && interstitialAd != null && interstitialAd.isLoaded() && !activity.isFinishing()) {
            shown = true;
            interstitialAd.show();
        }
    }
}
