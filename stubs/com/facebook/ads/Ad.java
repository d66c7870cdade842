// Stand-in for Facebook Audience Network (com.facebook.ads), kept plain as issue 2 asks (no live ad network here).
package com.facebook.ads;

public interface Ad {
}
