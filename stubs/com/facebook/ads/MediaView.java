// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here: a plain stand-in whose loads never fill; a plain view for layouts.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the listener here; the SDK's MediaView reports playback events to it.
     */
    public void setListener(MediaViewListener listener) {
    }
}
