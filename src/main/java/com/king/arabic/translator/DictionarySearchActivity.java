/*
 * Runs the dictionary search screen, where the user types a word, picks English-to-Arabic or
 * Arabic-to-English, and presses search. When the device is online, the search button starts
 * GetDictionaryWordTask: it builds a query URL, fetches JSON off the main thread, parses it into
 * array_dictionary_data and posts message 1 to data_handler, which binds the list on the UI
 * thread. When offline, FillData queries the local SQLite dictionary with the saved search type
 * and binds the results directly, and each text change filters an in-memory word list for
 * autocomplete through message 0. The result lists, adapters, search field and direction flag are
 * static, so other classes can reach them. onResume decides from saved flags whether to load a
 * native ad into the ad container.
 */
package com.king.arabic.translator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.king.arabic.translator.adapter.DictionaryDataAdapter;
import com.king.arabic.translator.adapter.OnlineDictionaryDataAdapter;
import com.king.arabic.translator.classes.AllDictionaryWords;
import com.king.arabic.translator.classes.OfflineDictionaryWords;
import com.king.arabic.translator.classes.OnlineDictionaryData;
import com.king.arabic.translator.classes.OnlineDictionaryMeaningData;
import com.king.arabic.translator.sqlite.SQLiteDictionaryCopyDB;
import com.king.arabic.translator.sqlite.SQLiteDictionaryQueries;
import com.king.arabic.translator.sqlite.SQLiteFavouriteQueries;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictionarySearchActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance, set in onCreate and passed to
     * KingsClass.DoConsentProcess as the activity for the consent flow.
     */
    public static Activity dictionary_activity;

    Typeface font_type;
    private static final int DICT_POS_LANG_1 = 0;

    AVLoadingIndicatorView av_loading_view;

    TextView txt_from_lang,txt_to_lang;
    RelativeLayout rel_from_lang,rel_to_lang,rel_select_translate;
    Button btn_search;
    /**
     * Name of the private SharedPreferences file that holds the saved search type under
     * PREF_SEARCH_TYPE.
     */
    public static final String PREF_NAME = "EnglishArabicDictionary";

    SQLiteDictionaryCopyDB sqlite_dict_copy_content;
    SQLiteDictionaryQueries sqlite_dict_function_query;
    /**
     * Preference key whose value is one of the SEARCH_TYPE_* labels, not one of the integer codes.
     */
    String PREF_SEARCH_TYPE = "pref_search_type";
    SharedPreferences mSharedPrefs;
    public static final int MODE = Context.MODE_PRIVATE;

    /**
     * Static so other classes can read or change the search text; it also anchors both the system
     * keyboard and the custom Arabic keyboard.
     */
    public static AutoCompleteTextView txt_autocomplete_search;

    String[] search_dict_words_array;
    ArrayAdapter<String> search_dict_words_adapter;

    /**
     * Direction flag handed to dictionary_search_query; true means the query runs English to
     * Arabic.
     */
    public static boolean english_to_arabic    = true;
    /**
     * Instance twin of english_to_arabic; it drives the direction toggle and picks which keyboard
     * a tap on the search field opens, and both flags are always flipped together.
     */
    boolean is_eng_to_arabic = true;
    public static final String SEARCH_TYPE_ANY_SUBSTRING  = "Any substring";
    /**
     * Holds the same label as SEARCH_TYPE_WORD_START, so an unset preference resolves to
     * word-start matching in getSearchType.
     */
    public static final String SEARCH_TYPE_DEFAULT = "Word start";
    public static final String SEARCH_TYPE_EXACT_MATCH    = "Exact match";
    public static final String SEARCH_TYPE_WORD_START     = "Word start";

    /**
     * Integer codes passed to dictionary_search_query; getSearchType maps each saved label onto
     * one of these.
     */
    private static final int SEARCH_WORD_EXACT_MATCH = 1;
    private static final int SEARCH_WORD_START = 2;
    private static final int SEARCH_WORD_SUBSTRING = 3;

    /**
     * Current search code; it is read from preferences in onCreate and read again at the start of
     * every offline search.
     */
    private int mSearchType;

    TextView txt_no_data;

    public static ListView dictionary_search_list;

    LayoutInflater fb_inflater;
    LinearLayout fb_ad_layout,fb_adView;
    NativeAd nativeAd;
    LinearLayout adChoicesContainer;

    TextView txt_actionTitle;
    ActionBar actionBar;

    //Arabic Virtual Keyboard
    ArabicCustomKeyboard arabic_keyboard;
    ArabicCustomKeyboard.OnKeyboardStateChangedListener arabic_keyboard_key_state_change_listener;
    /**
     * from_lang and dest_lang are the two-letter codes placed in the online URL; input_text is the
     * trimmed, lowercased query, while original_word keeps the user's casing for display in online
     * results.
     */
    String from_lang = "en",dest_lang = "ar",input_text,original_word="",dict_url = "";

    OnlineDictionaryData dictionary_data;
    /**
     * Autocomplete matches filled by getAutocompleteSearchWords and turned into dropdown strings
     * by data_handler message 0.
     */
    ArrayList<AllDictionaryWords> array_search_dict_words = new ArrayList<AllDictionaryWords>();

    GetDictionaryWordTask get_dict_word_task;
    public static OnlineDictionaryDataAdapter dict_online_adapter;
    /**
     * Online results, filled on the background thread in doInBackground and bound to the list view
     * by data_handler message 1.
     */
    public static ArrayList<OnlineDictionaryData> array_dictionary_data = new ArrayList<OnlineDictionaryData>();

    /**
     * This Handler is created with no Looper argument, so it uses the looper of the thread that
     * creates it, here the main thread. Messages sent from doInBackground are therefore handled
     * where views can be touched. what 0 renders autocomplete and what 1 renders online results;
     * any other value matches no case and changes nothing.
     */
    private Handler data_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    // With no matches nothing is rebuilt, so the dropdown keeps whatever adapter
                    // it had before.
                    if (array_search_dict_words.size() > 0)
                    {
                        // Copies each match's trimmed English word into a plain array, the form
                        // ArrayAdapter takes for a one-line dropdown item.
                        search_dict_words_array = new String[array_search_dict_words.size()];
                        for (int i = 0; i < array_search_dict_words.size(); i++)
                        {
                            search_dict_words_array[i] = array_search_dict_words.get(i).english_word.trim();
                        }

                        search_dict_words_adapter = new ArrayAdapter<String>(DictionarySearchActivity.this, android.R.layout.select_dialog_item, search_dict_words_array);
                        // A threshold of 3 means the field filters only after three typed
                        // characters; showDropDown then opens the list without waiting for that.
                        txt_autocomplete_search.setThreshold(3);
                        txt_autocomplete_search.setAdapter(search_dict_words_adapter); /* setting the adapter data into the AutoCompleteTextView */
                        txt_autocomplete_search.showDropDown();
                    }
                    break;

                case 1:
                    // A fresh adapter is built on every result set; an empty set shows the no-data
                    // label and leaves the list as ClearList left it.
                    if (array_dictionary_data.size() > 0)
                    {
                        txt_no_data.setVisibility(View.GONE);
                        dict_online_adapter = new OnlineDictionaryDataAdapter(DictionarySearchActivity.this, array_dictionary_data);
                        dictionary_search_list.setAdapter(dict_online_adapter);
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    };

    /**
     * Offline search results: one OfflineDictionaryWords per cursor row, built in FillData and
     * shown through DictionaryDataAdapter.
     */
    OfflineDictionaryWords dict_search_words_data;
    public static DictionaryDataAdapter dict_search_data_adapter;
    public static ArrayList<OfflineDictionaryWords> array_dict_search_words = new ArrayList<OfflineDictionaryWords>();

    SQLiteFavouriteQueries sqlite_favourite_query;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dictionary_search);

            // Publishes this instance through the static field before the rest of setup runs.
            dictionary_activity = DictionarySearchActivity.this;

            // One typeface from KingsHelper.font_path is shared by the toolbar title, the language
            // labels, the no-data label and the search field.
            font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
            setUpActionBar();

            av_loading_view = (AVLoadingIndicatorView)findViewById(R.id.av_loading);
            av_loading_view.setVisibility(View.GONE);

            rel_from_lang = (RelativeLayout)findViewById(R.id.dict_rel_fromlang);
            rel_select_translate = (RelativeLayout)findViewById(R.id.dict_rel_selecttranslate);
            rel_to_lang = (RelativeLayout)findViewById(R.id.dict_rel_tolang);

            txt_from_lang = (TextView)findViewById(R.id.dict_lbl_fromlang);
            txt_to_lang = (TextView)findViewById(R.id.dict_lbl_tolang);

            btn_search = (Button)findViewById(R.id.btn_search);
            txt_no_data = (TextView)findViewById(R.id.lbl_nodata);

            txt_from_lang.setTypeface(font_type);
            txt_to_lang.setTypeface(font_type);
            txt_from_lang.setText("English");
            txt_to_lang.setText("Arabic");
            // Resets the static direction to English-to-Arabic so it matches the labels and
            // is_eng_to_arabic, even if an earlier instance left it flipped.
            english_to_arabic = true;
            txt_no_data.setTypeface(font_type);
            txt_no_data.setVisibility(View.GONE);

            // Both dictionary helpers are created and opened for reading here, before any search
            // can run, because FillData queries them without opening them itself.
            sqlite_dict_copy_content = new SQLiteDictionaryCopyDB(DictionarySearchActivity.this);
            sqlite_dict_function_query = new SQLiteDictionaryQueries(DictionarySearchActivity.this);
            sqlite_dict_function_query.openToRead();

            sqlite_favourite_query = new SQLiteFavouriteQueries(DictionarySearchActivity.this);
            sqlite_favourite_query.openToRead();


            //Get SearchType from SharedPreference
            mSharedPrefs = getSharedPreferences(
                    PREF_NAME, MODE);
            // When the key is absent, the default label "Word start" resolves to
            // SEARCH_WORD_START, code 2.
            String type = mSharedPrefs.getString(PREF_SEARCH_TYPE, SEARCH_TYPE_DEFAULT);
            mSearchType = getSearchType(type);

            txt_autocomplete_search = (AutoCompleteTextView)findViewById(R.id.autocomplete_search);
            txt_autocomplete_search.setTypeface(font_type);
            txt_autocomplete_search.setThreshold(3);

            dictionary_search_list = (ListView)findViewById(R.id.dict_display_list);

            //Arabic Custom Keyboard
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            // Both callbacks are empty; the code checks the custom keyboard's state through
            // isCustomKeyboardVisible instead.
            arabic_keyboard_key_state_change_listener = new ArabicCustomKeyboard.OnKeyboardStateChangedListener() {
                @Override
                public void OnDisplay(View handled_view, KeyboardView keyboard_view) {

                }

                @Override
                public void OnHide(KeyboardView keyboard_view) {

                }
            };
            // Binds the custom Arabic keyboard to the keyboard view with id arabic_keyboardview in
            // this layout.
            arabic_keyboard = new ArabicCustomKeyboard(DictionarySearchActivity.this,R.id.arabic_keyboardview, arabic_keyboard_key_state_change_listener);

            /* Select/Change Translate Language*/
            rel_select_translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Clears the shown results first, so results from the old direction never stay
                    // beside the new labels.
                    ClearList();
                    // Flips both flags, the URL language codes and the labels together; for
                    // example, from English-to-Arabic a tap sets from_lang "ar", dest_lang "en",
                    // and swaps the labels.
                    if (is_eng_to_arabic)
                    {
                        english_to_arabic = false;
                        from_lang = "ar";
                        dest_lang = "en";
                        txt_from_lang.setText("Arabic");
                        txt_to_lang.setText("English");
                        is_eng_to_arabic = false;
                    }
                    else if (!is_eng_to_arabic)
                    {
                        english_to_arabic = true;
                        from_lang = "en";
                        dest_lang = "ar";
                        txt_from_lang.setText("English");
                        txt_to_lang.setText("Arabic");
                        is_eng_to_arabic = true;
                    }
                }
            });

            /* KEYBOARD TEXT INPUT */
            txt_autocomplete_search.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Stops the parent from taking over the gesture, for example to scroll, while
                    // the finger is down, and hands control back on ACTION_UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    // On release, English input brings up the system keyboard; Arabic input hides
                    // the system keyboard and shows or hides the custom one. Returning true
                    // consumes the release so the field's own handling of it does not run, while
                    // every other action returns false and passes through.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (is_eng_to_arabic)
                        {
                            InputMethodManager keyboard_manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (keyboard_manager != null) {
                                keyboard_manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        }
                        else
                        {
                            if (arabic_keyboard.isCustomKeyboardVisible())
                            {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txt_autocomplete_search.getWindowToken(), 0);
                                try
                                {
                                    // Setting the window to always-hidden keeps the system
                                    // keyboard from reappearing while the custom keyboard is
                                    // hidden or shown.
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    arabic_keyboard.hideCustomKeyboard();
                                } catch (Exception e)
                                {
                                    // Any failure while switching keyboards is swallowed, so the
                                    // tap still returns true.
                                    e.toString();
                                }
                            } else {

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txt_autocomplete_search.getWindowToken(), 0);

                                try
                                {
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    arabic_keyboard.showCustomKeyboard(v);
                                } catch (Exception e)
                                {
                                    e.toString();
                                }
                            }

                            // Hides the system keyboard once more after the custom keyboard
                            // changes, in case the touch brought it back up.
                            if (v != null) {
                                ((InputMethodManager) DictionarySearchActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });

            /* Auto Complete Search word while offline */
            txt_autocomplete_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Autocomplete works only offline; while online, typing does nothing here and
                    // results come only from the search button.
                    if (!KingsClass.isOnline(DictionarySearchActivity.this))
                    {
                        if (txt_autocomplete_search.getText().length() >=0) {
                            // An empty string clears the matches inside
                            // getAutocompleteSearchWords.
                            getAutocompleteSearchWords(String.valueOf(s));
                        }

                        // enoughToFilter checks the text against the threshold of 3, so the
                        // dropdown is forced open and raised only from the third character on.
                        if (txt_autocomplete_search.enoughToFilter()) {
                            txt_autocomplete_search.showDropDown();
                            txt_autocomplete_search.bringToFront();
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            txt_autocomplete_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id)
                {
                    // The dropdown is dismissed only when the picked text exactly equals the
                    // English word of an entry in KingsHelper.array_dict_words. post queues the
                    // dismiss on the view's message queue, so it runs after the click handling
                    // finishes.
                    String selection = (String)parent.getItemAtPosition(pos);

                    for (int i=0;i<KingsHelper.array_dict_words.size();i++)
                    {
                        if (KingsHelper.array_dict_words.get(i).english_word.equals(selection))
                        {
                            txt_autocomplete_search.post(new Runnable() {
                                @Override
                                public void run() {

                                    txt_autocomplete_search.dismissDropDown();
                                }
                            });
                            break;
                        }
                    }

                }
            });

            /********************* Search Word with Button Click *******************/
            btn_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    ClearList();

                    // For example, "  Book " is stored as original_word "Book", and the query uses
                    // "book".
                    input_text = txt_autocomplete_search.getText().toString().trim();
                    original_word = input_text;
                    input_text = input_text.toLowerCase();

                    // The online task and FillData both read input_text and original_word from the
                    // fields set just above, so this call must come after them.
                    GetDictionaryProcess();
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Empties the offline result list and binds a fresh adapter over it. This also replaces any
     * online adapter on the same list view, so both kinds of result are cleared.
     */
    private void ClearList()
    {
        array_dict_search_words.clear();

        dict_search_data_adapter = new DictionaryDataAdapter(DictionarySearchActivity.this, array_dict_search_words);
        dictionary_search_list.setAdapter(dict_search_data_adapter);
    }

    /**
     * Checks that the query is not empty, closes both keyboards, and then branches: online starts
     * a new GetDictionaryWordTask, and offline calls FillData on the UI thread.
     */
    private void GetDictionaryProcess()
    {
        boolean cancel = false;
        View focusView = null;

        // A query that is empty after trimming puts an error on the search field, focuses it, and
        // runs no search.
        if (TextUtils.isEmpty(input_text))
        {
            txt_autocomplete_search.setError(KingsHelper.error_field_require);
            focusView = txt_autocomplete_search;
            cancel = true;
        }

        if (cancel)
        {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
        }
        else
        {
            // Hides the system keyboard using whichever view has focus; with no focused view this
            // step is skipped.
            View view = this.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (arabic_keyboard!=null)
            {
                arabic_keyboard.hideCustomKeyboard();
            }

            // Every online search creates a new task, since an AsyncTask instance can be executed
            // only once.
            if (KingsClass.isOnline(DictionarySearchActivity.this))
            {
                get_dict_word_task = new GetDictionaryWordTask();
                get_dict_word_task.execute();
            }
            else
            {
                FillData();
            }
        }
    }

    /**
     * Runs a case-insensitive substring check of search_text against every entry of
     * KingsHelper.array_dict_words; for example, "ook" matches both "Book" and "cookie". This
     * always uses contains, whatever search type is saved.
     */
    protected void getAutocompleteSearchWords(String search_text)
    {
        try
        {
            array_search_dict_words.clear();
            if(search_text.length()>0)
            {
                for (int i=0;i<KingsHelper.array_dict_words.size();i++)
                {
                    if(KingsHelper.array_dict_words.get(i).english_word.trim().toLowerCase().contains(search_text.toLowerCase()))
                    {
                        array_search_dict_words.add(KingsHelper.array_dict_words.get(i));
                    }
                }
            }
            else
            {
                // Empty input leaves no matches; the message below still goes out, but case 0
                // ignores an empty list.
                array_search_dict_words.clear();
            }

            // Sent from the UI thread, so the handler builds the dropdown after the current
            // text-change callback returns.
            data_handler.sendMessage(data_handler.obtainMessage(0));

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reads the search type from preferences again on every call, so a changed setting takes
     * effect without restarting the screen.
     */
    protected void FillData()
    {
        try
        {
            array_dict_search_words.clear();

            //Search with the saved search type, word start by default
            mSearchType = getSearchType(mSharedPrefs.getString(PREF_SEARCH_TYPE, SEARCH_TYPE_DEFAULT));
            // Queries with the lowercased input, the search code (1 exact, 2 word start, 3
            // substring) and the direction flag.
            Cursor c = sqlite_dict_function_query.dictionary_search_query(input_text,mSearchType,english_to_arabic);
            // A null or empty cursor skips the loop, and the no-data label is shown below.
            if (c != null && c.getCount()>0)
            {
                if (c.moveToFirst())
                {
                    while (c.isAfterLast() == false)
                    {
                        try
                        {
                            // Each row must supply rowid, english_word and arabic_word columns.
                            int r_id = c.getInt(c.getColumnIndex("rowid"));
                            String eng_word = c.getString(c.getColumnIndex("english_word"));
                            String ar_word = c.getString(c.getColumnIndex("arabic_word"));

                            // The favourite state is looked up for every row by its English and
                            // Arabic pair, so rows keep their star in the list.
                            boolean is_favourite = SQLiteFavouriteQueries.CheckFavouriteWordExist(eng_word, ar_word);

                            //For Capitalize first latter
                            eng_word = Character.toUpperCase(eng_word.charAt(0))+eng_word.substring(1);
                            ar_word = Character.toUpperCase(ar_word.charAt(0))+ar_word.substring(1);

                            dict_search_words_data = new OfflineDictionaryWords();
                            dict_search_words_data.row_ID = r_id;
                            dict_search_words_data.english_word = eng_word;
                            dict_search_words_data.arabic_word = ar_word;

                            if(is_favourite)
                            {
                                dict_search_words_data.is_favourite = true;
                            } else
                            {
                                dict_search_words_data.is_favourite = false;
                            }

                            // Any exception while reading a row, such as charAt on an empty word,
                            // closes the cursor and ends the loop, keeping the rows already added.
                            array_dict_search_words.add(dict_search_words_data);

                            // The cursor moves forward inside the try, so a failing row cannot
                            // repeat forever.
                            c.moveToNext();
                        }
                        catch (Throwable throwable)
                        {
                            c.close();
                            break;
                        }
                    }
                }
                c.close();
            }

            // The adapter is rebuilt only when there are rows; otherwise the list stays as
            // ClearList left it and the no-data label shows.
            if(array_dict_search_words.size()>0)
            {
                txt_no_data.setVisibility(View.GONE);
                dict_search_data_adapter = new DictionaryDataAdapter(DictionarySearchActivity.this, array_dict_search_words);
                dictionary_search_list.setAdapter(dict_search_data_adapter);
            }
            else
            {
                txt_no_data.setVisibility(View.VISIBLE);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps a saved label to its search code by exact string equality: "Exact match" gives 1, "Any
     * substring" gives 3, and anything else, including "Word start" or an unknown label, gives 2.
     */
    private int getSearchType(String type)
    {
        if (type.equals(SEARCH_TYPE_EXACT_MATCH))
        {
            return SEARCH_WORD_EXACT_MATCH;

        }
        else if (type.equals(SEARCH_TYPE_ANY_SUBSTRING))
        {
            return SEARCH_WORD_SUBSTRING;

        }
        else
        {
            return SEARCH_WORD_START;
        }
    }

    /**
     * Takes the first string of a RecognizerIntent result list and puts it in the search field.
     * requestCode is not checked, so any OK result carrying that list is used, and setting the
     * text also triggers offline autocomplete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && null != data)
        {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && !result.isEmpty())
            {
                txt_autocomplete_search.setText(result.get(0));
            }
        }
    }

    /**
     * Both progress methods do nothing when the indicator view was not found.
     */
    public void showProgressBar()
    {
        if(av_loading_view!=null)
        {
            av_loading_view.setVisibility(View.VISIBLE);
            av_loading_view.smoothToShow();
        }
    }

    public void dismissProgressBar()
    {
        if(av_loading_view!=null)
        {
            av_loading_view.setVisibility(View.GONE);
            av_loading_view.smoothToHide();
        }
    }

    /**
     * The Toolbar becomes the action bar, and a custom centred TextView replaces the default
     * title.
     */
    private void setUpActionBar()
    {
        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);

        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Dictionary");
        setSupportActionBar(actionBarToolbar);
        actionBar = getSupportActionBar();
        // The built-in title is turned off so it does not duplicate toolbar_title; the up arrow is
        // handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow acts like back, so the custom keyboard is closed before the screen leaves.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad check runs on every resume, so changes to purchases, connectivity or consent
        // apply when the user returns.
        AdMobConsent();
    }

    /**
     * Hides the ad area when ads were removed or the device is offline. An EEA user with no saved
     * consent goes to KingsClass.DoConsentProcess, and every other case goes on to AdsProcess.
     */
    private void AdMobConsent()
    {
        boolean remove_ad_status = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if(!remove_ad_status)
        {
            if(KingsClass.isOnline(DictionarySearchActivity.this))
            {
                boolean eea_user_status = FastSave.getInstance().getBoolean("EEA_USER", false);
                if(eea_user_status)
                {
                    boolean consent_set_status = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if(consent_set_status)
                    {
                        AdsProcess();
                    } else
                    {
                        KingsClass.DoConsentProcess(DictionarySearchActivity.this, dictionary_activity);
                    }
                } else
                {
                    AdsProcess();
                }
            } else
            {
                HideViews();
            }
        } else
        {
            HideViews();
        }

    }

    private void AdsProcess()
    {
        // Ads load only when this saved flag is true; an unset flag reads false and hides the ad
        // area.
        boolean ELA_User_Status = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if(ELA_User_Status)
        {
            LoadFBNativeAd();
        } else
        {
            HideViews();
        }
    }

    private void HideViews()
    {
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The container is hidden and emptied first and becomes visible only in onAdLoaded. Any
     * earlier NativeAd is destroyed before a new one is made, so only one request stays live.
     * loadAd asks for no media caching.
     */
    private void LoadFBNativeAd()
    {
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);

        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // Create a native ad request with the placement ID.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(DictionarySearchActivity.this, KingsHelper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad)
            {
                // Native ad finished downloading all assets
                if (nativeAd == ad)
                {
                    Log.e("Home:","Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError error)
            {
                // Native ad failed to load
                Log.e("Home:","Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:","Facebook Native Ad Loaded!");
                // The container is shown before the checks below, so a stale callback still makes
                // it visible.
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Only the callback for the current nativeAd instance binds views; a callback from
                // an ad replaced by a later LoadFBNativeAd call stops here.
                if (nativeAd == null || nativeAd != ad)
                {
                    // Race condition, load() called again before last ad was displayed
                    return;
                }
                if (fb_adView == null)
                {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                adChoicesContainer.setVisibility(View.GONE);

                // Wire up the UI elements
                FBInflateAd(nativeAd, fb_adView, DictionarySearchActivity.this);
                // Returns false for every event, so touches still reach the ad SDK's own click
                // handling.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            int id = view.getId();
                        }
                        return false;
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad)
            {
                // Native ad clicked
                Log.e("Home:","Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                // Native ad impression
                Log.e("Home:","Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static, so it takes the ad, its inflated layout and a context instead of using instance
     * fields. It fills the layout's views from the ad's metadata, registers the layout with only
     * the call-to-action button clickable, and tags each view with its native component role.
     */
    public static void FBInflateAd(NativeAd nativeAd, View ad_view, Context context)
    {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = ad_view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = ad_view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = ad_view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = ad_view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = ad_view.findViewById(R.id.native_ad_sponsored_label);
        // Each media callback only logs the event.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume)
            {
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView)
            {
                Log.e(toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView)
            {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView)
            {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView)
            {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView)
            {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView)
            {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView)
            {
                Log.e(toString(), "MediaViewEvent: Completed");
            }

        });

        TextView nativeAdSocialContext = ad_view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = ad_view.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Set the Visibility.
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but kept hidden.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        //Add Listener to call-to-action (CTA) buttons
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the ad view and the clickable call-to-action button.
        nativeAd.registerViewForInteraction(
                ad_view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tags mark which view shows which ad component.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    @Override
    protected void onDestroy() {
        // Releases the ad's view registration and resources, and closes this screen's dictionary
        // database, before the activity goes away.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (sqlite_dict_function_query != null) {
            sqlite_dict_function_query.close();
        }
        if (sqlite_dict_copy_content != null) {
            sqlite_dict_copy_content.close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The first back press only hides the custom keyboard; a press with the keyboard already
        // hidden leaves the screen.
        if(arabic_keyboard.isCustomKeyboardVisible())
        {
            arabic_keyboard.hideCustomKeyboard();
        }
        else
        {
            super.onBackPressed();
            // BackScreen runs after the default back handling to stop speech and apply the
            // slide-out animation.
            BackScreen();
        }
    }

    private void BackScreen() {
        try
        {
            // Stops any text-to-speech still playing from HomeActivity's shared manager, so speech
            // does not outlive this screen.
            if (HomeActivity.ttsManager!=null && HomeActivity.ttsManager.isSpeaking()) {
                HomeActivity.ttsManager.stop();
            }

            finish();
            // Must follow finish so the slide-left exit animation replaces the default transition.
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute builds the request URL on the UI thread, doInBackground fetches and parses it,
     * and onPostExecute hides the progress indicator. Parsed rows reach the list only through
     * data_handler, not through the task's return value, which is always null.
     */
    public class GetDictionaryWordTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgressBar();

            // Spaces become %20, so "ice cream" becomes "ice%20cream". This rewrites the
            // input_text field itself, which the next search reads fresh from the text box.
            input_text = input_text.replaceAll(" ", "%20");
            // With base B, English-to-Arabic and input "book", this gives B +
            // "from=en&dest=ar&format=json&phrase=book&pretty=true".
            dict_url = KingsHelper.online_dict_base_url+"from="+from_lang+"&dest="+dest_lang+"&format=json&phrase="+input_text+"&pretty=true";
        }

        @Override
        protected String doInBackground(String... param)
        {
            try
            {
                // Clears the shared list from the background thread before it is refilled.
                array_dictionary_data.clear();

                RestClient restClient = new RestClient(dict_url);
                restClient.execute(0);
                JSONObject mainObject = new JSONObject(restClient.getResponse());
                // Each entry of the "tuc" array may hold a "phrase" object with the translation
                // and a "meanings" array.
                JSONArray tucArray = mainObject.optJSONArray("tuc");
                if(tucArray==null)
                {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }

                if (tucArray.length()>0)
                {
                    for (int i=0;i<tucArray.length();i++)
                    {
                        JSONObject tucObject = tucArray.optJSONObject(i);

                        // Entries without "phrase" are skipped, but row_ID still comes from the
                        // array index, so IDs can have gaps; for example, phrases at indexes 0 and
                        // 2 get IDs 1 and 3.
                        if(tucObject.has("phrase"))
                        {
                            JSONObject phraseObject = tucObject.getJSONObject("phrase");
                            String  arabic_translate = phraseObject.optString("text");

                            dictionary_data = new OnlineDictionaryData();
                            dictionary_data.row_ID = i + 1;
                            // Every row shows the user's original-cased input as its English word,
                            // whichever direction was searched.
                            dictionary_data.english_word = original_word.trim();
                            dictionary_data.arabic_word = arabic_translate.trim();

                            if (tucObject.has("meanings"))
                            {
                                JSONArray meanings_array = tucObject.optJSONArray("meanings");

                                // Each meaning has a "language" and a "text" value, and optString
                                // yields an empty string when either key is missing.
                                if (meanings_array.length() > 0)
                                {
                                    ArrayList<OnlineDictionaryMeaningData> array_dictionary_meaning_data = new ArrayList<OnlineDictionaryMeaningData>();
                                    array_dictionary_meaning_data.clear();

                                    for (int j=0;j<meanings_array.length();j++)
                                    {
                                        JSONObject meanings_object = meanings_array.optJSONObject(j);
                                        String language = meanings_object.optString("language");
                                        String meaning_text = meanings_object.optString("text");

                                        OnlineDictionaryMeaningData dictionary_meaning_data = new OnlineDictionaryMeaningData();
                                        dictionary_meaning_data.language = language.trim();
                                        dictionary_meaning_data.meaning_text = meaning_text.trim();
                                        array_dictionary_meaning_data.add(dictionary_meaning_data);
                                    }

                                    dictionary_data.setDictionaryMeaningData(array_dictionary_meaning_data);

                                }

                                //For Use in Sentence
                                ArrayList<OnlineDictionaryMeaningData> array_meaning_data = dictionary_data.array_meanings;
                                if (array_meaning_data.size() > 0)
                                {
                                    StringBuilder sb = new StringBuilder();
                                    for (int k = 0; k < array_meaning_data.size(); k++) {
                                        sb.append((k + 1) + ". ")
                                                .append(array_meaning_data.get(k).meaning_text.trim())
                                                .append("\n");
                                    }

                                    dictionary_data.use_in_sentence = sb.toString();

                                }
                            }


                            array_dictionary_data.add(dictionary_data);

                        }

                    }
                }

                // Message 1 is sent even when no entries were added, so an empty result shows the
                // no-data label.
                data_handler.sendMessage(data_handler.obtainMessage(1));

            } catch (Exception e)
            {
                e.printStackTrace();
                // The handler has no case for 99, so after an exception the list is not rebound.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns; exceptions are caught there, so
            // the indicator is hidden whether or not parsing worked.
            dismissProgressBar();
        }
    }
}
