/*
 * Walks the favourites screen from home in one test: first empty, then holding the word favourited
 * on Daily Words. It borrows row and text from DailyWordsTest, so every read idles the main looper
 * first. The same home activity is clicked again to open each screen. The favourites list is read
 * live, so its adapter count shows each removal without reopening the screen.
 */
package com.king.arabic.translator;

import static com.king.arabic.translator.DailyWordsTest.row;
import static com.king.arabic.translator.DailyWordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Job 12: favourites from home: none, then the word added on Daily Words; speak, share, remove after confirming. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteWordsTest {
    @Test
    public void listsSpeaksSharesAndRemovesAfterConfirming() throws Exception {
        // Clearing the static speech manager makes speaking here create a new TextToSpeech instead
        // of reusing one from another test.
        HomeActivity.ttsManager = null;
        AppDriver.useLocalServices();
        HomeActivity home = AppDriver.launchToHome();
        home.findViewById(R.id.home_btn_favourite).performClick();
        // With nothing stored yet, the screen shows the no-data text.
        FavouriteWordsActivity empty = AppDriver.follow(home, FavouriteWordsActivity.class);
        assertTrue(AppDriver.texts(empty.getWindow().getDecorView()).contains("No data found"));

        home.findViewById(R.id.home_btn_daily_words).performClick();
        DailyWordsActivity daily = AppDriver.follow(home, DailyWordsActivity.class);
        // Row 2 is favourited and its English and Arabic are captured, so the favourites list can
        // be checked against them.
        View daily_row = row((ListView) daily.findViewById(R.id.daily_word_list), 2);
        String english = text(daily_row, R.id.data_row_txt_english_word), arabic = text(daily_row, R.id.data_row_txt_arabic_word);
        daily_row.findViewById(R.id.data_row_img_favourite).performClick();

        home.findViewById(R.id.home_btn_favourite).performClick();
        FavouriteWordsActivity favourites = AppDriver.follow(home, FavouriteWordsActivity.class);
        ListView list = favourites.findViewById(R.id.favourite_word_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(english, text(row(list, 0), R.id.data_row_txt_english_word));
        assertEquals(arabic, text(row(list, 0), R.id.data_row_txt_arabic_word));
        assertEquals(View.GONE, favourites.findViewById(R.id.lbl_nodata).getVisibility());

        row(list, 0).findViewById(R.id.data_row_speech_layout).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The listener is fired by hand so the engine reports ready and speaks the word.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(english, shadowOf(tts).getLastSpokenText());

        row(list, 0).findViewById(R.id.data_row_img_share).performClick();
        // The started intent is the chooser, and its EXTRA_INTENT is the send intent carrying the
        // two lines.
        Intent send = shadowOf(favourites).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("English :: " + english + "\nArabic :: " + arabic));

        row(list, 0).findViewById(R.id.data_row_img_favourite).performClick();
        // Tapping the filled heart only asks for confirmation, and answering No keeps the word.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_no).performClick();
        assertEquals(1, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.data_row_img_favourite).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("Remove Favourite"));
        // Yes removes the word, shows the toast, empties the adapter and brings back the no-data
        // label.
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals("Word is Remove Successfully From Favourite List!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.lbl_nodata).getVisibility());
    }
}
