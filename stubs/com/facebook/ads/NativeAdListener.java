// Stand-in for Facebook Audience Network (com.facebook.ads), kept plain as issue 2 asks (no live ad network here).
package com.facebook.ads;

public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError ad_error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
