/*
 * Drives the Daily Words screen from home and checks its list against the dictionary database the
 * app copied into its databases folder. The setup opens the screen once per test and keeps the
 * activity and its list. The static helpers row, text and icon read bound rows, and
 * FavouriteWordsTest reuses them. Every child view is read through row, which idles the main
 * looper first, because rows exist only after the adapter has been laid out.
 */
package com.king.arabic.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Job 11: today's five words from the home screen; speak, favourite once, share; menu to favourites. */
@RunWith(RobolectricTestRunner.class)
public class DailyWordsTest {
    private DailyWordsActivity daily;
    private ListView list;

    @Before
    public void openDailyWords() throws Exception {
        // The speech manager is a static field and can carry over from an earlier test. Clearing
        // it makes the next speak tap create a new TextToSpeech that the shadow can report.
        HomeActivity.ttsManager = null;
        AppDriver.useLocalServices();
        HomeActivity home = AppDriver.launchToHome();
        home.findViewById(R.id.home_btn_daily_words).performClick();
        daily = AppDriver.follow(home, DailyWordsActivity.class);
        list = daily.findViewById(R.id.daily_word_list);
    }

    static View row(ListView list, int i) {
        // Pending layout runs before the read. getChildAt counts visible rows, so the index equals
        // the adapter position only while the list is at the top.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, so the result
        // compares directly with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.data_row_img_favourite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheFiveDrawnWordsWithArabicSpeaksAndSharesOne() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(daily.getDatabasePath(KingsHelper.ARABIC_DICTIONARY_DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            // array_random_no holds the rowids of the drawn words in list order, so row i must
            // show the entry stored at array_random_no[i].
            Cursor c = db.rawQuery("SELECT english_word, arabic_word_norm FROM dict_english_arabic WHERE rowid=?", new String[]{"" + KingsHelper.array_random_no[i]});
            c.moveToFirst();
            // The comparison ignores case because the row may capitalise the stored word
            // differently.
            assertTrue(text(row(list, i), R.id.data_row_txt_english_word).equalsIgnoreCase(c.getString(0)));
            assertTrue(text(row(list, i), R.id.data_row_txt_arabic_word).equalsIgnoreCase(c.getString(1)));
            c.close();
        }
        db.close();

        View second = row(list, 1);
        second.findViewById(R.id.data_row_speech_layout).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener is fired by hand with SUCCESS, and only then is the queued English
        // word spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(text(second, R.id.data_row_txt_english_word), shadowOf(tts).getLastSpokenText());

        second.findViewById(R.id.data_row_img_share).performClick();
        // Sharing goes through a chooser that wraps the ACTION_SEND intent carrying the English
        // and Arabic lines.
        Intent chooser = shadowOf(daily).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("English :: " + text(second, R.id.data_row_txt_english_word) + "\nArabic :: " + text(second, R.id.data_row_txt_arabic_word)));
    }

    @Test
    public void favouriteIsAddedOnceAndTheMenuOpensFavourites() {
        String word = text(row(list, 0), R.id.data_row_txt_english_word);
        assertEquals(R.drawable.icon_unfavourite, icon(row(list, 0)));
        row(list, 0).findViewById(R.id.data_row_img_favourite).performClick();
        assertEquals("Word added successfully in favourite list!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_favourite, icon(row(list, 0)));
        assertEquals(R.drawable.icon_unfavourite, icon(row(list, 1)));

        // A second tap on the same row must not add a duplicate: it shows the "already" toast and
        // the list keeps its five words.
        row(list, 0).findViewById(R.id.data_row_img_favourite).performClick();
        assertEquals("Word is already in your favourite list!", ShadowToast.getTextOfLatestToast());
        assertEquals(5, list.getAdapter().getCount());

        shadowOf(daily).clickMenuItem(R.id.daily_action_favourite);
        FavouriteWordsActivity favourites = AppDriver.follow(daily, FavouriteWordsActivity.class);
        ListView favourite_list = favourites.findViewById(R.id.favourite_word_list);
        // Exactly one stored favourite confirms that the repeated tap added nothing.
        assertEquals(1, favourite_list.getAdapter().getCount());
        assertEquals(word, text(row(favourite_list, 0), R.id.data_row_txt_english_word));
        assertEquals(View.GONE, favourites.findViewById(R.id.lbl_nodata).getVisibility());
    }
}
