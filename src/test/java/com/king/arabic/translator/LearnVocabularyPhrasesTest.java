/*
 * Follows the bundled-content screens from home: categories, the items of a tapped category, and
 * the word detail, for Learn, Vocabulary and Phrases. Expected rows come straight from the app's
 * copied databases through bundled, so shows checks each list against its own table in query order
 * rather than against fixed text. tapCategory reads the number shown on a category row and passes
 * it as the WHERE argument for that category's items. That links the two screens the way the app
 * links them. The last two tests drive the splash and start screens to check that lists bind
 * offline or online without a consent choice.
 */
package com.king.arabic.translator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/** Jobs 7–10: categories → items (from the bundled data) → speak → word detail (speak, share, back). */
@RunWith(RobolectricTestRunner.class)
public class LearnVocabularyPhrasesTest {
    /**
     * View ids of the English and Arabic text on a category row, in the order shows joins them.
     */
    private static final int[] CATEGORY_ROW = {R.id.category_row_txt_name_english, R.id.category_row_txt_name_arabic};
    /**
     * The same pair for item rows, also read by opensDetail to compare the detail screen.
     */
    private static final int[] ITEM_ROW = {R.id.data_row_txt_english_word, R.id.data_row_txt_arabic_word};

    @Before
    public void freshSpeech() {
        // The speech manager is static and can outlive a test. Clearing it makes the first speak
        // tap create a new TextToSpeech that the shadow reports.
        HomeActivity.ttsManager = null;
    }

    /** English | Arabic of each row the query gives, from the database the app copied. */
    private static List<String> bundled(String db, String sql, String... args) {
        List<String> rows = new ArrayList<>();
        // Opens read-only the file the app copied into its databases folder, so the query sees
        // exactly what the screens read.
        SQLiteDatabase data = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = data.rawQuery(sql, args);
        while (c.moveToNext()) rows.add(c.getString(0) + " | " + c.getString(1));
        c.close();
        data.close();
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list once bound, as English | Arabic per visible row, checked against the bundled rows. */
    private static ListView shows(Activity screen, int list_id, int[] row_ids, List<String> expected) {
        ListView list = screen.findViewById(list_id);
        // Binding may run after the screen opens, so the test waits until an adapter exists and at
        // least one row is laid out.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
        // The adapter must hold every row of the table, while only visible rows are compared one
        // by one. Both checks need the list in the query's order.
        assertEquals(expected.size(), list.getAdapter().getCount());
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(expected.get(i), text(list.getChildAt(i), row_ids[0]) + " | " + text(list.getChildAt(i), row_ids[1]));
        return list;
    }

    private static void tap(ListView list, int position) {
        // Clicking through the list passes the row view, position and id to the item-click
        // listener just as a user tap would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Taps a category and gives its number as shown. */
    private static String tapCategory(ListView list, int position) {
        tap(list, position);
        // The number is read from the tapped row after the tap and serves as the category id in
        // the item query.
        return text(list.getChildAt(position), R.id.category_row_txt_no);
    }

    /** Taps an item and checks the detail it opens shows that item's English and Arabic. */
    private static WordDetailActivity opensDetail(Activity items, ListView list, int position) {
        tap(list, position);
        WordDetailActivity detail = AppDriver.follow(items, WordDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        // The detail must show the tapped row's English as the word and its Arabic as the meaning.
        assertEquals(text(list.getChildAt(position), ITEM_ROW[0]), text(shown, R.id.word_detail_txt_word));
        assertEquals(text(list.getChildAt(position), ITEM_ROW[1]), text(shown, R.id.word_detail_txt_word_meaning));
        return detail;
    }

    @Test
    public void learnCategoryItemsSpeakAndTheDetailSpeaksSharesAndGoesBack() {
        HomeActivity home = AppDriver.launchToHome();
        home.findViewById(R.id.home_btn_learn).performClick();
        LearnCategoryAdsActivity categories = AppDriver.follow(home, LearnCategoryAdsActivity.class);
        ListView category_list = shows(categories, R.id.learn_category_list, CATEGORY_ROW, bundled(KingsHelper.ARABIC_DATA_DB_NAME,
                "SELECT learn_category_name_english, learn_category_name_arabic FROM learn_category"));

        String category = tapCategory(category_list, 1);
        LearnDataAdsActivity items = AppDriver.follow(categories, LearnDataAdsActivity.class);
        // The items screen titles itself with the tapped category's English name.
        assertEquals(text(category_list.getChildAt(1), R.id.category_row_txt_name_english), text(items.getWindow().getDecorView(), R.id.toolbar_title));
        ListView item_list = shows(items, R.id.learn_data_list, ITEM_ROW, bundled(KingsHelper.ARABIC_DATA_DB_NAME,
                "SELECT learn_data_english, learn_data_arabic_meaning FROM learn_data WHERE learn_category_id = ?",
                category));

        View row = item_list.getChildAt(2);
        String word = text(row, R.id.data_row_txt_english_word), meaning = text(row, R.id.data_row_txt_arabic_word);
        row.findViewById(R.id.data_row_speech_layout).performClick();
        TextToSpeech row_tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The listener is fired by hand so the engine is ready and speaks the row's English word.
        shadowOf(row_tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(word, shadowOf(row_tts).getLastSpokenText());

        WordDetailActivity detail = opensDetail(items, item_list, 2);

        detail.findViewById(R.id.word_detail_img_speech).performClick();
        // No init is fired here, because the detail speaks through the engine already readied by
        // the row tap.
        assertEquals(word, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        detail.findViewById(R.id.word_detail_img_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Pronunciation is followed directly by the Meaning heading, so no pronunciation value is
        // shared. A blank line follows the meaning before any further text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Word\n" + word + "\nPronunciation\nMeaning\n" + meaning + "\n\n"));

        // Back finishes only the detail, and the items screen stays open beneath it.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertFalse(items.isFinishing());
    }

    /** Vocabulary and Phrases differ from Learn only in their own tables, categories and item taps. */
    @Test
    public void vocabularyAndPhrasesListTheirOwnCategoriesAndItemsAndOpenTheDetail() {
        HomeActivity home = AppDriver.launchToHome();
        home.findViewById(R.id.home_btn_vocabulary).performClick();
        VocabularyCategoryAdsActivity vocabulary = AppDriver.follow(home, VocabularyCategoryAdsActivity.class);
        // Vocabulary categories come from their own table in the same data database as Learn.
        ListView list = shows(vocabulary, R.id.vocabulary_category_list, CATEGORY_ROW, bundled(KingsHelper.ARABIC_DATA_DB_NAME,
                "SELECT vocabulary_cat_name_english, vocabulary_cat_name_arabic FROM vocabulary_category"));
        String category = tapCategory(list, 1);
        VocabularyDataAdsActivity words = AppDriver.follow(vocabulary, VocabularyDataAdsActivity.class);
        list = shows(words, R.id.vocabulary_data_list, ITEM_ROW, bundled(KingsHelper.ARABIC_DATA_DB_NAME,
                "SELECT vocabulary_data_english, vocabulary_data_arabic_meaning FROM vocabulary_data WHERE vocabulary_id = ?",
                category));
        opensDetail(words, list, 1);

        home.findViewById(R.id.home_btn_phrases).performClick();
        PhrasesCategoryAdsActivity phrases = AppDriver.follow(home, PhrasesCategoryAdsActivity.class);
        // Phrases use a separate database, ARABIC_PHRASES_DB_NAME, for both categories and items.
        list = shows(phrases, R.id.phrase_category_list, CATEGORY_ROW, bundled(KingsHelper.ARABIC_PHRASES_DB_NAME,
                "SELECT phrase_cat_name_english, phrase_cat_name_arabic FROM phrases_category"));
        category = tapCategory(list, 2);
        PhrasesDataAdsActivity sayings = AppDriver.follow(phrases, PhrasesDataAdsActivity.class);
        list = shows(sayings, R.id.phrases_data_list, ITEM_ROW, bundled(KingsHelper.ARABIC_PHRASES_DB_NAME,
                "SELECT phrase_data_english, phrase_data_arabic FROM phrases_data WHERE phrase_id = ?",
                category));
        opensDetail(sayings, list, 0);
    }

    /** Offline the lists bind without any consent asked (the start skipped it); a category still opens. */
    @Test
    public void offlineWithoutConsentTheListsStillShow() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the splash start offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = AppDriver.launchSplash();
        assertNull("offline: no consent dialog", ShadowDialog.getLatestDialog());
        // The loop idles in steps until the splash has started its next screen. The next line then
        // follows splash to StartActivity to HomeActivity.
        assertTrue(AppDriver.waitUntil(() -> { AppDriver.idleFor(4); return shadowOf(splash).peekNextStartedActivity() != null; }));
        HomeActivity home = AppDriver.follow(AppDriver.follow(splash, StartActivity.class), HomeActivity.class);

        home.findViewById(R.id.home_btn_learn).performClick();
        LearnCategoryAdsActivity categories = AppDriver.follow(home, LearnCategoryAdsActivity.class);
        ListView list = shows(categories, R.id.learn_category_list, CATEGORY_ROW, bundled(KingsHelper.ARABIC_DATA_DB_NAME,
                "SELECT learn_category_name_english, learn_category_name_arabic FROM learn_category"));
        String category = tapCategory(list, 0);
        LearnDataAdsActivity items = AppDriver.follow(categories, LearnDataAdsActivity.class);
        shows(items, R.id.learn_data_list, ITEM_ROW, bundled(KingsHelper.ARABIC_DATA_DB_NAME,
                "SELECT learn_data_english, learn_data_arabic_meaning FROM learn_data WHERE learn_category_id = ?",
                category));
        // No dialog appeared anywhere on the path, so offline lists never wait on consent.
        assertNull("nothing asked on the way", ShadowDialog.getLatestDialog());
    }

    /** Online, an EEA user who has made no consent choice yet is asked on each list screen, and the list still shows. */
    @Test
    public void onlineWithoutAConsentChoiceTheListsStillShow() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        AppDriver.launchSplash();
        // The first splash runs online, so it shows the consent dialog. It is answered this way so
        // later screens still find no choice recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_removeads).performClick();   // buys nothing, chooses nothing
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is saved and then removed, so the second splash skips consent and moves on.
        // It is restored only once home is reached, so the list screens run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = AppDriver.launchSplash();
        assertTrue(AppDriver.waitUntil(() -> { AppDriver.idleFor(4); return shadowOf(splash).peekNextStartedActivity() != null; }));
        HomeActivity home = AppDriver.follow(AppDriver.follow(splash, StartActivity.class), HomeActivity.class);
        shadowOf(cm).setActiveNetworkInfo(online);

        home.findViewById(R.id.home_btn_vocabulary).performClick();
        VocabularyCategoryAdsActivity vocabulary = AppDriver.follow(home, VocabularyCategoryAdsActivity.class);
        shows(vocabulary, R.id.vocabulary_category_list, CATEGORY_ROW, bundled(KingsHelper.ARABIC_DATA_DB_NAME,
                "SELECT vocabulary_cat_name_english, vocabulary_cat_name_arabic FROM vocabulary_category"));
        // The list is bound and the loading indicator hidden while the consent dialog is still
        // showing, so binding does not wait for an answer.
        assertEquals(View.GONE, vocabulary.findViewById(R.id.av_loading).getVisibility());
        assertTrue("asked", ShadowDialog.getLatestDialog().isShowing());

        home.findViewById(R.id.home_btn_phrases).performClick();
        PhrasesCategoryAdsActivity phrases = AppDriver.follow(home, PhrasesCategoryAdsActivity.class);
        ListView list = shows(phrases, R.id.phrase_category_list, CATEGORY_ROW, bundled(KingsHelper.ARABIC_PHRASES_DB_NAME,
                "SELECT phrase_cat_name_english, phrase_cat_name_arabic FROM phrases_category"));
        Dialog asked = ShadowDialog.getLatestDialog();
        // Choosing remove ads in the dialog opens the purchase screen, and the category list
        // behind it stays usable.
        asked.findViewById(R.id.eudialog_rel_removeads).performClick();
        AppDriver.follow(phrases, InAppPurchaseActivity.class);
        String category = tapCategory(list, 2);
        PhrasesDataAdsActivity sayings = AppDriver.follow(phrases, PhrasesDataAdsActivity.class);
        shows(sayings, R.id.phrases_data_list, ITEM_ROW, bundled(KingsHelper.ARABIC_PHRASES_DB_NAME,
                "SELECT phrase_data_english, phrase_data_arabic FROM phrases_data WHERE phrase_id = ?", category));
        assertEquals(View.GONE, sayings.findViewById(R.id.av_loading).getVisibility());
        // The items screen shows a new dialog of its own, so an undecided user is asked again on
        // each list screen.
        assertNotSame("asked again", asked, ShadowDialog.getLatestDialog());
    }
}
