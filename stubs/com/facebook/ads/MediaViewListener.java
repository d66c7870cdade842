// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here: a plain stand-in whose loads never fill.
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
