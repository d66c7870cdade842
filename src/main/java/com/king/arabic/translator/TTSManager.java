/*
 * Wraps one TextToSpeech engine. init creates it for the chosen locale, and onInit applies that
 * locale and marks the engine ready. initQueue speaks at once or holds the text until then, and
 * stop silences speech and drops held text.
 */
package com.king.arabic.translator;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * One shared TextToSpeech. Text asked for before the engine is ready is kept and spoken in onInit.
 */
public class TTSManager {
    private TextToSpeech mTts = null;
    private boolean isLoaded = false;
    private String pending_text = null;
    private Locale locale = Locale.ENGLISH;

    /** An empty language means English. */
    public void init(Context context, String language) {
        // A language such as "ar" becomes new Locale("ar"); null or blank input keeps the English
        // default.
        if (language != null && language.trim().length() > 0)
            locale = new Locale(language.trim());
        // The application context keeps the engine from holding on to an activity.
        mTts = new TextToSpeech(context.getApplicationContext(), onInitListener);
    }

    private TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            // On failure isLoaded stays false, so later text is only held and never spoken.
            if (status != TextToSpeech.SUCCESS) {
                Log.e("TTS", "Initilization Failed");
                return;
            }
            int result = mTts.setLanguage(locale);
            // An unsupported language is only logged; the engine is still marked ready.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                Log.e("TTS", "Language is not supported");
            isLoaded = true;
            if (pending_text != null) {
                initQueue(pending_text);
                pending_text = null;
            }
        }
    };

    /** Speaks text at once, replacing what is playing; before init it is spoken when ready. */
    public void initQueue(String text) {
        if (isLoaded && mTts != null)
            mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        else
            pending_text = text;
    }

    public boolean isSpeaking() {
        return mTts != null && mTts.isSpeaking();
    }

    public void stop() {
        pending_text = null;
        if (mTts != null)
            mTts.stop();
    }
}
