// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which no registry
// serves under this old API.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
