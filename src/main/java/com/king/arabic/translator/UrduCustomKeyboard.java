/*
 * Builds the Urdu on-screen keyboard: CustomKeyboard does all key handling and showing, and only
 * the XML key layout passed to it differs.
 */
package com.king.arabic.translator;

import android.app.Activity;

/**
 * Urdu on-screen keyboard: the shared CustomKeyboard with the Urdu letters.
 */
public class UrduCustomKeyboard extends CustomKeyboard {
    public UrduCustomKeyboard(Activity host_activity, int keyboard_view_id, OnKeyboardStateChangedListener listener) {
        super(host_activity, keyboard_view_id, listener, R.xml.urdu_keyboard);
    }
}
