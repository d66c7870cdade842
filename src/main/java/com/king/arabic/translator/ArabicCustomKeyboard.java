/*
 * Builds the Arabic on-screen keyboard: CustomKeyboard does all key handling, showing and hiding,
 * and only the XML key layout passed to it differs.
 */
package com.king.arabic.translator;

import android.app.Activity;

/**
 * Arabic on-screen keyboard: the shared CustomKeyboard with the Arabic letters.
 */
public class ArabicCustomKeyboard extends CustomKeyboard {
    public ArabicCustomKeyboard(Activity host_activity, int keyboard_view_id, OnKeyboardStateChangedListener listener) {
        super(host_activity, keyboard_view_id, listener, R.xml.arabic_keyboard);
    }
}
