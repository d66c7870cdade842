// Stand-in for Google's consent SDK (com.google.android.ads.consent), which no registry serves.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consent_status);

    void onFailedToUpdateConsentInfo(String reason);
}
