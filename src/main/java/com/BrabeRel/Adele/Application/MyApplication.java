package com.BrabeRel.Adele.Application;

import android.app.Activity;
import android.app.Application;

import com.BrabeRel.Adele.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ad.preferences.AdPreferences;
import app.lyrics.common.ads.callbacks.AdCallback;

/**
 * The app object: gives the web API's base URL (string resource base_url, which points at the API
 * stand-in on this machine) and the interstitial step that guards some screen changes.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private InterstitialManager interstitialManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
        interstitialManager = new InterstitialManager();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The web API's base URL, ending in "/"; every task adds its endpoint to it.
     */
    public String getBaseUrl() {
        return getString(R.string.base_url);
    }

    public InterstitialManager getInterstitialManager() {
        return interstitialManager;
    }

    /**
     * Shows an interstitial before an action: the ad is requested and shown when one loads; when it
     * is closed, or when none loads, the callback runs exactly once, so the guarded action always
     * happens.
     */
    public static class InterstitialManager {

        /**
         * A new ad is built and loaded for each call. The callback waits for that load's outcome,
         * since there is no timeout.
         */
        public void showAd(Activity activity, final AdCallback callback) {
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(AdPreferences.getAdMobInterId(activity));
            interstitialAd.setAdListener(new AdListener() {
                // Guards against a second onFinished call if both closing and a failure are
                // reported for the same ad.
                private boolean finished;

                private void finish() {
                    if (!finished) {
                        finished = true;
                        callback.onFinished();
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Shown as soon as it loads. The callback waits until the ad is closed.
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    finish();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
