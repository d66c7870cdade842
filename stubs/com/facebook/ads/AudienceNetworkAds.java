// Stand-in for Facebook Audience Network (com.facebook.ads), kept plain as issue 2 asks (no live ad network here); does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
