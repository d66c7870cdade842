// Stand-in for Google Mobile Ads' AdMobAdapter (play-services-ads 17), which no registry serves here; a class key only.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
