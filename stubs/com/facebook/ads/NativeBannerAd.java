// Stand-in for Facebook Audience Network (com.facebook.ads), kept plain as issue 2 asks (no live ad network here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placement_id) {
        super(context, placement_id);
    }

    public void registerViewForInteraction(View view, AdIconView icon_view, List<View> clickable_views) {
    }
}
