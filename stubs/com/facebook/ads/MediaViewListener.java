// Stand-in for Facebook Audience Network (com.facebook.ads), kept plain as issue 2 asks (no live ad network here).
package com.facebook.ads;

public interface MediaViewListener {
    void onVolumeChange(MediaView media_view, float volume);

    void onPause(MediaView media_view);

    void onPlay(MediaView media_view);

    void onFullscreenBackground(MediaView media_view);

    void onFullscreenForeground(MediaView media_view);

    void onExitFullscreen(MediaView media_view);

    void onEnterFullscreen(MediaView media_view);

    void onComplete(MediaView media_view);
}
