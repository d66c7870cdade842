/*
 * Exercises the translator screen through its buttons, spinners, custom keyboards, clipboard,
 * speech input and daily character limit; before every test the screen is opened from home against
 * local services. The helpers keep the screen, its input and its result view in fields, so
 * openTranslator must run again whenever a test needs a fresh screen. translate() types the text,
 * taps the button and waits for the loading view to hide, so each check can read the answer right
 * afterwards. Several tests change static KingsHelper values; the key test restores its value in
 * finally.
 */
package com.king.arabic.translator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Issue 6, job 5: the translator screen from home — translate, keyboards, clipboard, speech, empty input, daily limit. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    private FourLanguageTranslatorActivity screen;
    private EditText input;
    private TextView output;
    /**
     * Ordered to match the Hindi, Arabic and Urdu entries of the keyboard test, which pairs them
     * by index.
     */
    private static final int[] KEYBOARDS = {R.id.hindi_keyboardview, R.id.arabic_keyboardview, R.id.urdu_keyboardview};

    @Before
    public void useLocalServices() throws Exception {
        AppDriver.useLocalServices();
        openTranslator();
    }

    private void openTranslator() {
        HomeActivity home = AppDriver.launchToHome();
        home.findViewById(R.id.home_btn_translator).performClick();
        screen = AppDriver.follow(home, FourLanguageTranslatorActivity.class);
        input = screen.findViewById(R.id.translator_et_input);
        output = screen.findViewById(R.id.translator_txt_result);
    }

    /**
     * Selects the last item equal to the language, or nothing when none is. Idling the main looper
     * runs the selection callback, which the spinner posts instead of calling at once.
     */
    private void choose(int spinner_id, String language) {
        Spinner spinner = screen.findViewById(spinner_id);
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(language)) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text, taps translate and waits until the loading indicator is gone again. */
    private void translate(String text) {
        input.setText(text);
        screen.findViewById(R.id.translator_btn_translate).performClick();
        // If the loading view never shows, as with empty input, the wait ends at once.
        assertTrue(AppDriver.waitUntil(() -> !screen.findViewById(R.id.av_loading).isShown()));
    }

    private static ClipboardManager clipboardManager() {
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
    }

    private static String clipboard() {
        return clipboardManager().getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The one custom keyboard shown: 0 for none, -1 for more than one. */
    private int keyboardShown() {
        int shown = 0;
        // Example: if only the Arabic view is visible, the result is its id; if Arabic and Urdu
        // are both visible, the second hit meets a non-zero value and gives -1.
        for (int id : KEYBOARDS) if (screen.findViewById(id).isShown()) shown = shown == 0 ? id : -1;
        return shown;
    }

    /** Presses the keys with these labels ("Del" for delete) as the keyboard view would. */
    private void type(int keyboard_id, String... labels) {
        KeyboardView view = screen.findViewById(keyboard_id);
        // getOnKeyboardActionListener is protected in KeyboardView, so it is reached by reflection
        // to send keys the way a touch would.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
        for (String label : labels) {
            Keyboard.Key pressed = null;
            // Matches on the key's label; if several keys share a label, the last one wins.
            for (Keyboard.Key key : view.getKeyboard().getKeys()) if (label.contentEquals(key.label)) pressed = key;
            assertNotNull("key " + label, pressed);
            // Sends the first code as the primary code together with the full code list, as the
            // view does for a press.
            keys.onKey(pressed.codes[0], pressed.codes);
        }
    }

    @Test
    public void translatesEnglishToArabicAndArabicToEnglish_aFailedCallKeepsTheAnswer() {
        translate("Good morning");
        assertEquals("جيد صباح", output.getText().toString());
        choose(R.id.translator_spinner_fromlang, "Arabic");
        choose(R.id.translator_spinner_tolang, "English");
        translate("سلام");
        assertEquals("peace", output.getText().toString());

        // Appending a path to the service URL makes the next call fail; the previous answer must
        // stay in place.
        KingsHelper.yandex_translate_url += "/gone";
        translate("ماء");
        assertEquals("peace", output.getText().toString());
    }

    @Test
    public void eachSourceLanguageShowsOnlyItsKeyboardWhichTypesItsLetters() {
        assertEquals(0, keyboardShown());
        // Example for Hindi: typing घ, र, र and then Del removes the extra र, leaving घर.
        String[][] typing = {{"घ", "र", "र", "Del"}, {"س", "ل", "ا", "م"}, {"گ", "ھ", "ر"}};
        String[] languages = {"Hindi", "Arabic", "Urdu"}, typed = {"घर", "سلام", "گھر"};
        for (int i = 0; i < languages.length; i++) {
            choose(R.id.translator_spinner_fromlang, languages[i]);
            // Choosing a source language must show its own keyboard and no other.
            assertEquals(languages[i], KEYBOARDS[i], keyboardShown());
            type(KEYBOARDS[i], typing[i]);
            assertEquals(typed[i], input.getText().toString());
        }
        choose(R.id.translator_spinner_fromlang, "English");
        assertEquals(0, keyboardShown());
    }

    @Test
    public void copyInputPasteCopyAnswerAndMenuCopy() {
        input.setText("thank you");
        screen.findViewById(R.id.translator_btn_copy).performClick();
        assertEquals("thank you", clipboard());
        screen.findViewById(R.id.translator_btn_paste).performClick();
        // Paste adds the clip to the text already there, which doubles it.
        assertEquals("thank youthank you", input.getText().toString());

        translate("good night");
        screen.findViewById(R.id.translator_btn_ans_copy).performClick();
        assertEquals("جيد ليل", clipboard());
        // The menu copy must overwrite an unrelated clip with the answer.
        clipboardManager().setPrimaryClip(ClipData.newPlainText("", "other"));
        shadowOf(screen).clickMenuItem(R.id.translate_action_copy);
        assertEquals("جيد ليل", clipboard());

        // A clip that holds no text, such as a link to content, pastes nothing.
        input.setText("thank you");
        clipboardManager().setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/external/images/1")));
        screen.findViewById(R.id.translator_btn_paste).performClick();
        assertEquals("thank you", input.getText().toString());
    }

    @Test
    public void withoutATranslationKeyTheAnswerSaysItFailed() {
        String key = KingsHelper.yandex_api_key;
        try {
            // An empty key makes the call fail with the fixed message.
            KingsHelper.yandex_api_key = "";
            translate("Good morning");
            assertEquals("There is some issue in translate text...", output.getText().toString());

            KingsHelper.yandex_api_key = key;
            translate("Good morning");
            assertEquals("جيد صباح", output.getText().toString());
            KingsHelper.yandex_api_key = "";
            // Unlike the broken URL in the first test, a failure here replaces the previous good
            // answer with the message.
            translate("hello");
            assertEquals("There is some issue in translate text...", output.getText().toString());
        } finally {
            // Restored in finally so that later tests use the real key even if an assertion above
            // fails.
            KingsHelper.yandex_api_key = key;
        }
    }

    @Test
    public void speechResultFillsTheInput() {
        input.setText("old");
        screen.findViewById(R.id.translator_btn_speech).performClick();
        // The speech button starts a recognizer activity and clears the input.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("", input.getText().toString());
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("good evening", "good even"));
        // Feeds the recognizer result back; only the first of the heard phrases goes into the
        // input.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("good evening", input.getText().toString());
    }

    @Test
    public void emptyInputShowsTheRequiredFieldError() {
        translate("");
        // Empty input sets the required-field error and adds nothing to the day's character count.
        assertEquals(KingsHelper.error_field_require, input.getError().toString());
        assertEquals(0, StoredPreferencesValue.getTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", screen));
    }

    @Test
    public void pastTheDailyLimitThePurchaseDialogOpensThePurchaseScreen() {
        // Worked limit: 1995 plus the 5 letters of hello gives 2000, which is still translated.
        // Adding book would make 2004, so that request is refused, the count stays 2000 and the
        // old answer stays in place.
        StoredPreferencesValue.setTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", 1995, screen);
        translate("hello");
        assertEquals("up to the limit it translates", "مرحبا", output.getText().toString());

        translate("book");
        assertEquals("مرحبا", output.getText().toString());
        assertEquals(2000, StoredPreferencesValue.getTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Yes closes the dialog and starts the purchase screen.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        AppDriver.follow(screen, InAppPurchaseActivity.class);

        // The next day (all dates stored today moved back) the count starts again.
        SharedPreferences prefs = screen.getSharedPreferences("KingsArabicTranslatorPrefs", 0);
        // Moves every stored value equal to today's date back to an old day, so the reopened
        // translator sees a new day and the count starts again.
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
            if (KingsClass.current_date.equals(e.getValue())) prefs.edit().putString(e.getKey(), "2000-01-01").commit();
        openTranslator();
        translate("hello");
        assertEquals("مرحبا", output.getText().toString());
    }
}
