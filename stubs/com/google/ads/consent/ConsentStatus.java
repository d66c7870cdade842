// Stand-in for Google's consent SDK (com.google.android.ads.consent), which no registry serves.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
