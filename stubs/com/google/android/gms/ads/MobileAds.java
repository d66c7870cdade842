// Stand-in for Google Mobile Ads (play-services-ads 17), which no registry serves here; does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String app_id) {
    }
}
