// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here: a plain stand-in whose loads never fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placement_id) {
        super(context, placement_id);
    }

    public void registerViewForInteraction(View view, MediaView media_view, AdIconView icon_view, List<View> clickable_views) {
    }
}
