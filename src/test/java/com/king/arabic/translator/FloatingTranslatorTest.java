/*
 * Checks the floating translator that the home screen starts as a service. Setup clicks the home
 * button and takes the last intent the application recorded as a started service. It builds that
 * service with the intent and reads the input and output views of the default window. translate
 * fills the input, taps translate and waits until the loading indicator is hidden, so each call
 * returns once a result or an error is shown. The daily character count is kept in stored
 * preferences under TRANSLATE_CHARACTER_COUNT.
 */
package com.king.arabic.translator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.king.arabic.translator.customwindow.WidgetsWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wei.mark.standout.StandOutWindow;

/** Issue 6, job 6: the floating translator window shown from home — translate, paste, empty input, daily limit. */
@RunWith(RobolectricTestRunner.class)
public class FloatingTranslatorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private View window;
    private EditText input;
    private TextView output;

    @Before
    public void showWindowFromHome() throws Exception {
        AppDriver.useLocalServices();
        HomeActivity home = AppDriver.launchToHome();
        home.findViewById(R.id.home_btn_floating).performClick();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The service is created and sent a start command by hand, and that start command brings
        // up the window read next.
        WidgetsWindow service = Robolectric.buildService(WidgetsWindow.class, started.get(started.size() - 1)).create().startCommand(0, 1).get();
        window = service.getWindow(StandOutWindow.DEFAULT_ID);
        input = window.findViewById(R.id.edittext_input);
        output = window.findViewById(R.id.textview_transalated_text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void translate(String text) {
        input.setText(text);
        window.findViewById(R.id.translator_rel_translate).performClick();
        assertTrue(AppDriver.waitUntil(() -> window.findViewById(R.id.av_loading).getVisibility() == View.GONE));
    }

    @Test
    public void translatesEnglishToArabicAndToUrdu() {
        translate("good day");
        assertEquals("جيد يوم", output.getText().toString());
        Spinner to = window.findViewById(R.id.translator_spinner_tolang);
        // Changing the target language resets the output to its placeholder, so the earlier Arabic
        // result is not left showing.
        to.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your Translated Answer", output.getText().toString());
        translate("good day");
        assertEquals("اچھا دن", output.getText().toString());

        // With the key cleared, the next request fails and the output shows the error text.
        KingsHelper.yandex_api_key = "";
        translate("good night");
        assertEquals("There is some issue in translate text...", output.getText().toString());
    }

    @Test
    public void pastesIntoTheInput_emptyInputShowsTheRequiredFieldError() {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", " friend"));
        input.setText("my");
        // Paste appends the clipboard text to what is already typed: "my" plus " friend" gives "my
        // friend".
        window.findViewById(R.id.translator_rel_input_paste).performClick();
        assertEquals("my friend", input.getText().toString());
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/external/images/media/1")));
        // A clip holding only a URI has no text to paste, so the input is unchanged and a toast
        // says so.
        window.findViewById(R.id.translator_rel_input_paste).performClick();
        assertEquals("my friend", input.getText().toString());
        assertEquals("Nothing to Paste!", ShadowToast.getTextOfLatestToast());

        translate("");
        assertEquals(KingsHelper.error_field_require, input.getError().toString());
        // Empty input is rejected before anything is counted, so the character count stays 0.
        assertEquals(0, StoredPreferencesValue.getTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", app));
    }

    @Test
    public void pastTheDailyLimitThePurchaseButtonOpensThePurchaseScreen() {
        // The count starts at 1997. "tea" adds 3, reaches 2000 and is translated. "milk" would add
        // 4 more, so it is refused, the output keeps the previous result and the count stays at
        // 2000.
        StoredPreferencesValue.setTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", 1997, app);
        translate("tea");
        assertEquals("شاي", output.getText().toString());
        translate("milk");
        assertEquals("شاي", output.getText().toString());
        assertEquals(2000, StoredPreferencesValue.getTranslateCharecterCount("TRANSLATE_CHARACTER_COUNT", app));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InAppPurchaseActivity.class.getName(), started.getComponent().getClassName());
        // The purchase screen is started from the service rather than from an activity. Android
        // allows that only with FLAG_ACTIVITY_NEW_TASK, and the start is recorded on the
        // application.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
