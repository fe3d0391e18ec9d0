// Stand-in for Google Mobile Ads' InterstitialAd. No network serves ads here: loadAd reports
// ERROR_CODE_NO_FILL to the listener set at delivery time (posted to the main thread, as the SDK
// answers asynchronously), so isLoaded stays false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The ad unit ID is never checked here; the SDK throws when it is unset.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
