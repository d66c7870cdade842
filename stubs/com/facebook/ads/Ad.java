// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here: a plain stand-in whose loads never fill.
package com.facebook.ads;

/**
 * Empty here, while the SDK's Ad interface declares methods such as destroy.
 */
public interface Ad {
}
