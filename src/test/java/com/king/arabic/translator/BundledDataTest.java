/*
 * Tests the bundled SQLite data under Robolectric: the splash's load into KingsHelper's static
 * lists and its daily-word draw, the dictionary copy with its prefix search, and the quiz copy
 * with its correct-answer records. Each copy class is constructed before its query class opens the
 * file, and constructing it a second time must keep what was written. Draws are stored in
 * preferences as Gson JSON and compared as strings.
 */
package com.king.arabic.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.view.View;

import com.google.gson.Gson;
import com.king.arabic.translator.classes.LearnCategoriesData;
import com.king.arabic.translator.classes.LearnData;
import com.king.arabic.translator.classes.PhrasesCategoriesData;
import com.king.arabic.translator.classes.PhrasesData;
import com.king.arabic.translator.classes.QuizWordsData;
import com.king.arabic.translator.classes.VocabularyCategoriesData;
import com.king.arabic.translator.classes.VocabularyData;
import com.king.arabic.translator.sqlite.SQLiteDataFunctionQueries;
import com.king.arabic.translator.sqlite.SQLiteDictionaryCopyDB;
import com.king.arabic.translator.sqlite.SQLiteDictionaryQueries;
import com.king.arabic.translator.sqlite.SQLitePhrasesFunctionQueries;
import com.king.arabic.translator.sqlite.SQLiteQuizCopyDB;
import com.king.arabic.translator.sqlite.SQLiteQuizQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 3: the bundled databases, their copy, the splash's load and the quiz calls. */
@RunWith(RobolectricTestRunner.class)
public class BundledDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashFillsListsAndDrawsFiveDailyWordsOncePerDay() {
        // The static lists are reset first, so the sizes checked below come from this launch and
        // not from an earlier test in the same process.
        KingsHelper.array_dict_words = new ArrayList<>();
        KingsHelper.array_vocabulary_category = new ArrayList<>();
        KingsHelper.array_learn_category = new ArrayList<>();
        KingsHelper.array_phrases_category = new ArrayList<>();
        AppDriver.launchSplash();
        assertTrue(KingsHelper.array_dict_words.size() >= 83203);
        assertFalse(KingsHelper.array_vocabulary_category.isEmpty());
        assertFalse(KingsHelper.array_learn_category.isEmpty());
        assertFalse(KingsHelper.array_phrases_category.isEmpty());
        assertEachCategoryListsItsOwnItems();
        assertEquals(5, KingsHelper.array_daily_words.size());
        // Rowid n is list index n - 1 because rowids start at 1 and the test takes the list to be
        // in rowid order, so rowid 1 maps to get(0); names are compared ignoring case.
        for (int i = 0; i < 5; i++) // each daily word is the dictionary's row with the drawn rowid
            assertTrue(KingsHelper.array_daily_words.get(i).english_word.equalsIgnoreCase(
                    KingsHelper.array_dict_words.get(KingsHelper.array_random_no[i] - 1).english_word));
        Gson gson = new Gson();
        String drawn = StoredPreferencesValue.getRandomNumberArray("RANDOM_ARRAY", app);
        // The stored RANDOM_ARRAY must be the Gson JSON of the drawn numbers and DAILY_WORD_ARRAY
        // that of the five words, so both survive a restart as text.
        assertEquals(gson.toJson(KingsHelper.array_random_no), drawn);
        assertEquals(gson.toJson(KingsHelper.array_daily_words), StoredPreferencesValue.getDailyWordsArray("DAILY_WORD_ARRAY", app));
        // The saved date is yyyy-MM-dd formatted in English, the form that decides whether a
        // launch draws again.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), StoredPreferencesValue.getLastSavedDate("TODAY_DATE", app));

        // A second launch the same day loads again but keeps the stored five.
        KingsHelper.array_dict_words = new ArrayList<>();
        SplashActivity again = AppDriver.launchSplash();
        // Waits for the loading view to hide, because launchSplash may return as soon as a dialog
        // or a next activity appears.
        assertTrue(AppDriver.waitUntil(() -> again.findViewById(R.id.av_loading).getVisibility() == View.GONE));
        assertFalse(KingsHelper.array_dict_words.isEmpty());
        assertEquals(drawn, StoredPreferencesValue.getRandomNumberArray("RANDOM_ARRAY", app));

        // A stored date from another day draws a new five.
        StoredPreferencesValue.setLastSavedDate("TODAY_DATE", "2000-01-01", app);
        SplashActivity next_day = AppDriver.launchSplash();
        assertTrue(AppDriver.waitUntil(() -> next_day.findViewById(R.id.av_loading).getVisibility() == View.GONE));
        // Compared with the first draw, so the new draw must differ from it.
        assertNotEquals(drawn, StoredPreferencesValue.getRandomNumberArray("RANDOM_ARRAY", app));
    }

    @Test
    public void copiedDictionaryFindsWordsByPrefixBothWays() throws Exception {
        new SQLiteDictionaryCopyDB(app);
        SQLiteDictionaryQueries dictionary = new SQLiteDictionaryQueries(app).open();
        // Lower-case "hous" finding "House" shows that the English match ignores case, and the
        // first two rows come back in this order.
        assertEquals(Arrays.asList("House", "Houseboat"), words(dictionary.dictionary_search_query("hous", 2, true), 2));
        // Arabic is matched on arabic_word_norm, the word without diacritics ("روّض" → "روض").
        assertTrue(words(dictionary.dictionary_search_query("روض", 2, false), 50).contains("Housebreak"));
        // favourite_words is the helper's own table, created on the copied file; the copy is made once.
        assertTrue(dictionary.InsertFavouriteWordData("House", "المنزل", "المنزل", 1) > 0);
        // A second copy must not overwrite the file, or the favourite just saved would be gone and
        // the count below would be 0.
        new SQLiteDictionaryCopyDB(app);
        // A new instance reads the row back, so it was written to the file and not only held by
        // the first connection.
        assertEquals(1, new SQLiteDictionaryQueries(app).openToRead().getFavouriteWordsList().size());
    }

    @Test
    public void quizListsQuestionsAndRecordsACorrectAnswerOnce() throws Exception {
        new SQLiteQuizCopyDB(app);
        SQLiteQuizQueries quiz = new SQLiteQuizQueries(app).open();
        List<QuizWordsData> questions = quiz.getGameWordsList();
        assertTrue(questions.size() > 1);
        QuizWordsData first = questions.get(0);
        // The stored answer must be one of the four options, or the question would offer no right
        // choice.
        assertTrue(Arrays.asList(first.word_option_1, first.word_option_2, first.word_option_3, first.word_option_4).contains(first.question_answer));
        assertTrue(quiz.CheckCorrectAnswerExist(first.quiz_question));
        assertFalse(quiz.CheckCorrectAnswerExist("no such question"));

        // The record of answered questions starts without this question, while
        // CheckCorrectAnswerExist above finds it in the bundled data.
        assertFalse(quiz.CheckCorrectWordExist(first.quiz_question));
        assertTrue(quiz.InsertCorrectWordData(first.quiz_question, first.question_answer) > 0);
        // A second insert of the same question returns -1, so each question is recorded only once.
        assertEquals(-1, quiz.InsertCorrectWordData(first.quiz_question, first.question_answer));
        assertTrue(quiz.CheckCorrectWordExist(first.quiz_question));
        // Copying again after the insert must keep the record, and a new connection opened to read
        // confirms it.
        new SQLiteQuizCopyDB(app);
        assertTrue(new SQLiteQuizQueries(app).openToRead().CheckCorrectWordExist(first.quiz_question));
    }

    /** Every loaded category has several items, all of that category. */
    private void assertEachCategoryListsItsOwnItems() {
        SQLiteDataFunctionQueries data = new SQLiteDataFunctionQueries(app).openToRead();
        // For all three kinds, each category must have more than one item and every item's
        // category_id must equal the category's; the English name is the failure message.
        for (VocabularyCategoriesData category : KingsHelper.array_vocabulary_category) {
            List<VocabularyData> items = data.getVocabularyDataList(category.category_id);
            assertTrue(category.category_name_english, items.size() > 1);
            for (VocabularyData item : items) assertEquals(category.category_id, item.category_id);
        }
        for (LearnCategoriesData category : KingsHelper.array_learn_category) {
            List<LearnData> items = data.getLearnDataList(category.category_id);
            assertTrue(category.category_name_english, items.size() > 1);
            for (LearnData item : items) assertEquals(category.category_id, item.category_id);
        }
        SQLitePhrasesFunctionQueries phrases = new SQLitePhrasesFunctionQueries(app).openToRead();
        for (PhrasesCategoriesData category : KingsHelper.array_phrases_category) {
            List<PhrasesData> items = phrases.getPhrasesDataList(category.category_id);
            assertTrue(category.category_name_english, items.size() > 1);
            for (PhrasesData item : items) assertEquals(category.category_id, item.category_id);
        }
    }

    /**
     * Reads english_word from up to max rows and then closes the cursor, so each call needs a
     * fresh cursor.
     */
    private static List<String> words(Cursor cursor, int max) {
        List<String> out = new ArrayList<>();
        while (out.size() < max && cursor.moveToNext()) out.add(cursor.getString(cursor.getColumnIndex("english_word")));
        cursor.close();
        return out;
    }
}
