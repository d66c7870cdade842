/*
 * Exercises the dictionary screen reached from home, offline against the bundled word list and
 * online through the lookup service. open fixes the mode before the screen is created: it marks
 * the network disconnected for offline or leaves the default network for online, then keeps the
 * activity, search field and result list. search types an entry, presses search and idles the main
 * looper, so results are bound before row or noData read them. Calling open again starts a fresh
 * screen from the same home activity, which tests use to check that state is not carried over.
 */
package com.king.arabic.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.king.arabic.translator.adapter.OnlineDictionaryDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3 and 4: the dictionary screen offline (bundled words, swap, Arabic keyboard, autocomplete) and online. */
@RunWith(RobolectricTestRunner.class)
public class DictionarySearchTest {
    private HomeActivity home;
    private DictionarySearchActivity dict;
    private AutoCompleteTextView field;
    private ListView list;

    @Before
    public void openHome() throws Exception {
        HomeActivity.ttsManager = null;
        AppDriver.useLocalServices();
        home = AppDriver.launchToHome();
    }

    private void open(boolean online) {
        // The network state is set before the click because each new screen takes its mode when it
        // opens. After open(false), every later open in the same test also stays offline.
        if (!online) shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        home.findViewById(R.id.home_btn_dictionary).performClick();
        dict = AppDriver.follow(home, DictionarySearchActivity.class);
        field = dict.findViewById(R.id.autocomplete_search);
        list = dict.findViewById(R.id.dict_display_list);
    }

    private void search(String text) {
        field.setText(text);
        dict.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int i, int id) {
        // The looper is idled again in case binding was posted after the search. i is a visible
        // child index, not an adapter position.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    private boolean noData() {
        return dict.findViewById(R.id.lbl_nodata).getVisibility() == View.VISIBLE;
    }

    @Test
    public void offlineSearchShowsWordsThatStartTheEntrySpeaksOneAndBackCloses() {
        open(false);
        assertEquals("Dictionary", ((TextView) dict.findViewById(R.id.toolbar_title)).getText().toString());
        // The padded entry still finds matches, so surrounding spaces are ignored. Two words start
        // with "hello": Hello, then Hellos.
        search(" hello ");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hello", row(0, R.id.dict_data_row_txt_word));
        assertEquals("مرحبا", row(0, R.id.dict_data_row_txt_meaning));
        assertEquals("Hellos", row(1, R.id.dict_data_row_txt_word));

        list.getChildAt(0).findViewById(R.id.dict_data_row_no_layout).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hello", shadowOf(tts).getLastSpokenText());

        // android.R.id.home is the toolbar's up arrow, and pressing it finishes the screen.
        shadowOf(dict).clickMenuItem(android.R.id.home);
        assertTrue(dict.isFinishing());
    }

    @Test
    public void swapThenArabicTypedOnTheArabicKeyboardFindsArabicEntries() {
        open(false);
        // Tapping the language bar swaps the direction, so the from-language label reads Arabic.
        dict.findViewById(R.id.dict_rel_selecttranslate).performClick();
        assertEquals("Arabic", ((TextView) dict.findViewById(R.id.dict_lbl_fromlang)).getText().toString());
        // A touch-up on the field brings up the in-app Arabic keyboard.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        KeyboardView keyboard = dict.findViewById(R.id.arabic_keyboardview);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // getOnKeyboardActionListener is protected on KeyboardView, so it is called by reflection
        // to press keys directly. Each key code is the character's code point, and the four
        // presses spell the word expected in the field.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(keyboard, "getOnKeyboardActionListener");
        for (int code : new int[]{'ك', 'ت', 'ا', 'ب'}) keys.onKey(code, null);
        assertEquals("كتاب", field.getText().toString());

        dict.findViewById(R.id.btn_search).performClick();
        // Searching hides the Arabic keyboard again.
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("كتاب", row(0, R.id.dict_data_row_txt_word));
        assertEquals("Casebook", row(0, R.id.dict_data_row_txt_meaning));

        // Swapping back searches English again, and so does a screen opened anew.
        dict.findViewById(R.id.dict_rel_selecttranslate).performClick();
        search("hello");
        assertEquals("Hello", row(0, R.id.dict_data_row_txt_word));
        // This swaps to Arabic once more and then reopens the screen. The new screen must still
        // search English, so the direction is not kept between screens.
        dict.findViewById(R.id.dict_rel_selecttranslate).performClick();
        open(false);
        search("hello");
        assertEquals("Hello", row(0, R.id.dict_data_row_txt_word));
    }

    @Test
    public void theSavedExactMatchSearchTypeIsUsed() {
        // The exact-match search type is saved before the screen opens, so "hello" matches only
        // Hello instead of both Hello and Hellos.
        RuntimeEnvironment.getApplication().getSharedPreferences(DictionarySearchActivity.PREF_NAME, 0).edit()
                .putString("pref_search_type", DictionarySearchActivity.SEARCH_TYPE_EXACT_MATCH).commit();
        open(false);
        search("hello");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hello", row(0, R.id.dict_data_row_txt_word));
    }

    @Test
    public void autocompleteSuggestsOnlyOffline() {
        open(true);
        field.setText("hello");
        shadowOf(Looper.getMainLooper()).idle();
        // Online, no suggestion adapter is attached at all.
        assertNull(field.getAdapter());

        open(false);
        field.setText("hello");
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter suggestions = field.getAdapter();
        // Offline, the first suggestion is the exact word, and every suggestion contains the entry
        // when case is ignored.
        assertEquals("Hello", suggestions.getItem(0));
        for (int i = 0; i < suggestions.getCount(); i++)
            assertTrue(suggestions.getItem(i).toString().toLowerCase().contains("hello"));
    }

    @Test
    public void onlineLookupShowsTheStandInsTranslationAndMeanings() {
        open(true);
        search("Good");
        // The online result arrives asynchronously, so the test waits until the list holds the
        // online adapter.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter() instanceof OnlineDictionaryDataAdapter));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Good", row(0, R.id.online_dict_row_txt_word));
        assertEquals("جيد", row(0, R.id.online_dict_row_txt_translation));
        assertEquals("1. of high quality or pleasing", row(0, R.id.online_dict_row_txt_meanings));
        assertFalse(noData());

        search("zzqx");
        // An unknown word leaves the list empty and shows the no-data label once the asynchronous
        // lookup ends.
        assertTrue(AppDriver.waitUntil(this::noData));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void emptyEntryShowsTheRequiredFieldErrorAndUnknownWordNoData() {
        open(false);
        // An entry of only spaces counts as empty. It sets the required-field error and shows an
        // empty list without the no-data label, unlike the unknown word below.
        search("   ");
        assertEquals(KingsHelper.error_field_require, field.getError().toString());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(noData());

        search("zzqx");
        assertTrue(noData());
    }
}
