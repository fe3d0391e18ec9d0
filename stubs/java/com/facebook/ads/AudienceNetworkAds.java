// Stand-in for Facebook Audience Network's SDK initialiser: there is no SDK to start, so it does
// nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
