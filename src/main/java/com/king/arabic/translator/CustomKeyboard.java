/*
 * Runs an on-screen keyboard inside an activity's own layout. The constructor binds a KeyboardView
 * to an XML key layout and takes its key events. showCustomKeyboard picks the EditText to type
 * into and shows the view, and hideCustomKeyboard collapses it; both report to the optional
 * listener. onKey then edits that EditText's text directly at its selection.
 */
package com.king.arabic.translator;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * Hindi on-screen keyboard, and the shared behaviour of the Arabic and Urdu ones: a KeyboardView of
 * the host layout shows the keys of an XML keyboard and types into the view it was shown for.
 */
public class CustomKeyboard implements KeyboardView.OnKeyboardActionListener {

    /**
     * Lets a host react each time the keyboard is shown, with the view it was shown for, or
     * hidden.
     */
    public interface OnKeyboardStateChangedListener {
        void OnDisplay(View handled_view, KeyboardView keyboard_view);

        void OnHide(KeyboardView keyboard_view);
    }

    KeyboardView keyboard_view;
    OnKeyboardStateChangedListener state_listener;
    EditText target_text;

    public CustomKeyboard(Activity host_activity, int keyboard_view_id, OnKeyboardStateChangedListener listener) {
        this(host_activity, keyboard_view_id, listener, R.xml.hindi_keyboard);
    }

    /**
     * The host must have called setContentView first and the id must name a KeyboardView, or the
     * lookup or cast fails.
     */
    protected CustomKeyboard(Activity host_activity, int keyboard_view_id, OnKeyboardStateChangedListener listener, int keyboard_xml) {
        state_listener = listener;
        keyboard_view = (KeyboardView) host_activity.findViewById(keyboard_view_id);
        keyboard_view.setKeyboard(new Keyboard(host_activity, keyboard_xml));
        keyboard_view.setPreviewEnabled(false);
        keyboard_view.setOnKeyboardActionListener(this);
    }

    public boolean isCustomKeyboardVisible() {
        return keyboard_view.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(View v) {
        target_text = v instanceof EditText ? (EditText) v : null;
        keyboard_view.setVisibility(View.VISIBLE);
        keyboard_view.setEnabled(true);
        if (state_listener != null) state_listener.OnDisplay(v, keyboard_view);
    }

    public void hideCustomKeyboard() {
        // GONE rather than INVISIBLE, so the keyboard gives its space back to the layout;
        // target_text is kept for the next showing.
        keyboard_view.setVisibility(View.GONE);
        keyboard_view.setEnabled(false);
        if (state_listener != null) state_listener.OnHide(keyboard_view);
    }

    // Keys carry their letter's code point; delete removes the selection or the character before the cursor.
    @Override
    public void onKey(int primary_code, int[] key_codes) {
        if (target_text == null) return;
        Editable editable = target_text.getText();
        int a = target_text.getSelectionStart(), b = target_text.getSelectionEnd();
        // A negative start means the view has no cursor, so the edit goes to the end of the text.
        if (a < 0) a = b = editable.length();
        // Selections can run backwards: a selection from 3 to 1 gives start 1 and end 3.
        int start = Math.min(a, b), end = Math.max(a, b);
        if (primary_code == Keyboard.KEYCODE_DELETE) {
            // With "abcd" and the selection 1..3, delete removes "bc"; with only the cursor at 2
            // it removes "b", and at 0 it does nothing.
            if (start < end) editable.delete(start, end);
            else if (start > 0) editable.delete(start - 1, start);
        } else if (primary_code > 0) {
            // Other negative codes, such as shift or done, are ignored; toChars also covers code
            // points above U+FFFF by writing two chars.
            editable.replace(start, end, new String(Character.toChars(primary_code)));
        }
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onPress(int primary_code) {
    }

    @Override
    public void onRelease(int primary_code) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
