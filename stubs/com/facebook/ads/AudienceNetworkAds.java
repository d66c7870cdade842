// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here: a plain stand-in whose loads never fill; does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Empty here, while the SDK initialises itself in this call.
     */
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
