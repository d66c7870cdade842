/*
 * Backs the daily-words list, where each row shows an English word and its normalised Arabic form,
 * with controls to hear the English word, mark it as a favourite or share the pair. A dictionary
 * database handle is opened at construction and kept open. The favourite button writes through
 * that handle and then calls FillWordsData, which rebuilds the daily list from the word ids stored
 * in preferences and installs a fresh adapter on DailyWordsActivity's static list view. Speech
 * goes through the static HomeActivity.ttsManager, which is created on first use if it is still
 * null.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.arabic.translator.DailyWordsActivity;
import com.king.arabic.translator.HomeActivity;
import com.king.arabic.translator.KingsClass;
import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;
import com.king.arabic.translator.StoredPreferencesValue;
import com.king.arabic.translator.TTSManager;
import com.king.arabic.translator.classes.DailyWords;
import com.king.arabic.translator.sqlite.SQLiteDictionaryQueries;

import java.util.ArrayList;
import java.util.List;

public class DailyWordsAdapter extends BaseAdapter {
    /**
     * daily_words and array_daily_words are working space for FillWordsData, while array_all_apps
     * is the list that the rows are bound to.
     */
    DailyWords daily_words;
    ArrayList<DailyWords> array_daily_words = new ArrayList<DailyWords>();
    ArrayList<DailyWords> array_all_apps = new ArrayList<DailyWords>();
    DailyWords all_apps_data;
    SQLiteDictionaryQueries sqlite_arabic_dictionary_function_query;

    /**
     * Each click handler sets selected_position and speech_text just before reading them, so
     * neither field needs a value carried over from an earlier click.
     */
    int selected_position;
    String speech_text;

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout,rel_speech;
        TextView txt_english_word, txt_arabic_word;
        ImageView img_favourite,img_share;
    }

    public LayoutInflater mInflater;
    Typeface font_type;
    private Context mContext;

    /**
     * The database handle opened here stays open for the adapter's life and is the one the
     * favourite button checks and writes through.
     */
    public DailyWordsAdapter(Context mContext, int mLayout, ArrayList<DailyWords> arraylist) {
        try {
            this.mContext = mContext;
            array_all_apps = arraylist;
            font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.font_path);
            sqlite_arabic_dictionary_function_query = new SQLiteDictionaryQueries(mContext);
            sqlite_arabic_dictionary_function_query.openToRead();
            mInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_all_apps.size();
    }

    @Override
    public DailyWords getItem(int position) {
        return array_all_apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when convertView is null; otherwise its holder comes back from
        // the tag. Listeners are attached again on every call so that each one captures the
        // current position rather than the position the recycled row first showed.
        try {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dailyword_data_row, null);
                holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.data_row_main_layout);
                holder.rel_speech = (RelativeLayout) convertView.findViewById(R.id.data_row_speech_layout);
                holder.txt_english_word = (TextView) convertView.findViewById(R.id.data_row_txt_english_word);
                holder.txt_arabic_word = (TextView) convertView.findViewById(R.id.data_row_txt_arabic_word);
                holder.img_favourite = (ImageView) convertView.findViewById(R.id.data_row_img_favourite);
                holder.img_share = (ImageView) convertView.findViewById(R.id.data_row_img_share);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // all_apps_data is a field overwritten on every bind, so the click handlers below read
            // the row again from the list by position instead of using it.
            all_apps_data = getItem(position);

            final String english_word = all_apps_data.english_word.trim();
            final String arabic_word = all_apps_data.arabic_word_norm.trim();
            holder.txt_english_word.setTypeface(font_type);
            holder.txt_arabic_word.setTypeface(font_type);
            holder.txt_english_word.setText(english_word);
            holder.txt_arabic_word.setText(arabic_word);

            // Only 0 and 1 set an icon; any other value leaves whichever icon the recycled view
            // last showed.
            int is_favourite = all_apps_data.is_favourite;
            if (is_favourite == 0) {
                holder.img_favourite.setImageResource(R.drawable.icon_unfavourite);
            } else if (is_favourite == 1) {
                holder.img_favourite.setImageResource(R.drawable.icon_favourite);
            }

            holder.rel_speech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the English word is queued for speech. If no shared TTSManager exists
                    // yet, one is created, initialised with this context and an empty string, and
                    // stored on HomeActivity so later taps reuse it.
                    selected_position = position;
                    final String english_word = array_all_apps.get(selected_position).english_word.trim();
                    final String arabic_word = array_all_apps.get(selected_position).arabic_word_norm.trim();
                    speech_text = english_word.trim();
                    if (HomeActivity.ttsManager != null) {
                        HomeActivity.ttsManager.initQueue(speech_text);
                    } else {
                        HomeActivity.ttsManager = new TTSManager();
                        HomeActivity.ttsManager.init(mContext, "");
                        HomeActivity.ttsManager.initQueue(speech_text);
                    }
                }
            });

            holder.img_favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selected_position = position;

                        String english_word = array_all_apps.get(selected_position).english_word.trim();
                        String arabic_word = array_all_apps.get(selected_position).arabic_word.trim();
                        String arabic_word_norm = array_all_apps.get(selected_position).arabic_word_norm.trim();

                        // The existence check uses the English word alone, so a second row with
                        // the same English word but a different Arabic form is reported as already
                        // being a favourite.
                        if (!sqlite_arabic_dictionary_function_query.CheckFavouriteWordExist(english_word)) {
                            int is_favourite = 1;
                            sqlite_arabic_dictionary_function_query.InsertFavouriteWordData(english_word, arabic_word, arabic_word_norm, is_favourite);

                            // The icon changes at once, and FillWordsData then rebuilds the whole
                            // list and replaces this adapter. If any step throws, the catch below
                            // sets the icon back to unfavourite.
                            holder.img_favourite.setImageResource(R.drawable.icon_favourite);
                            KingsClass.ShowSuccessToast(mContext, "Word added successfully in favourite list!");

                            FillWordsData();
                        } else {
                            KingsClass.ShowErrorToast(mContext, "Word is already in your favourite list!");
                        }
                    } catch (Exception e) {
                        holder.img_favourite.setImageResource(R.drawable.icon_unfavourite);
                        e.printStackTrace();
                    }
                }
            });

            holder.img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_position = position;

                    String english_word = array_all_apps.get(selected_position).english_word.trim();
                    String arabic_word = array_all_apps.get(selected_position).arabic_word_norm.trim();

                    // For a row with the English word "book", the message is "English Arabic
                    // Translator", a blank line, "English :: book", the "Arabic :: " line, two
                    // blank lines, then the app name, a blank line, and the rate URL with the
                    // package name appended.
                    english_word = "English :: " + english_word;
                    arabic_word = "Arabic :: " + arabic_word;

                    String app_name = "" + mContext.getString(R.string.app_name);
                    String app_details = "" + KingsHelper.rate_url + mContext.getPackageName();
                    String sharebody = "" + app_name + "\n\n" + app_details;

                    String share_message = "" + "English Arabic Translator\n\n" + english_word + "\n" + arabic_word + "\n\n\n" + sharebody;
                    ShareProcess(share_message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Wraps the text in a plain-text ACTION_SEND intent and shows it through a chooser titled
     * "Share via". Any exception from starting it is only printed.
     */
    private void ShareProcess(String share_message) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, share_message);
            mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reloads the stored daily words from the database and refreshes the daily words list
    private void FillWordsData() {
        // A new handle replaces the one used for the insert before the lookups below, so this
        // method relies on being called after the constructor has opened the first handle.
        sqlite_arabic_dictionary_function_query.close();
        sqlite_arabic_dictionary_function_query = new SQLiteDictionaryQueries(mContext);
        sqlite_arabic_dictionary_function_query.openToRead();

        // RANDOM_ARRAY holds the daily word ids as a JSON int array. For example, [12,40,7] gives
        // three getDailyWordsData lookups, added in that order.
        String random_no_array_data = StoredPreferencesValue.getRandomNumberArray("RANDOM_ARRAY", mContext);
        KingsHelper.array_random_no = new Gson().fromJson(random_no_array_data, new TypeToken<int[]>() {
        }.getType());
        for (int i = 0; i < KingsHelper.array_random_no.length; i++) {
            int id_data_no = KingsHelper.array_random_no[i];
            daily_words = sqlite_arabic_dictionary_function_query.getDailyWordsData(id_data_no);
            array_daily_words.add(daily_words);
        }

        KingsHelper.array_daily_words = array_daily_words;

        // The list is written to DAILY_WORD_ARRAY as JSON and read straight back, so
        // KingsHelper.array_daily_words ends up as a list parsed from the stored text rather than
        // the list just built.
        StoredPreferencesValue.setDailyWordsArray("DAILY_WORD_ARRAY", new Gson().toJson(KingsHelper.array_daily_words), mContext);
        String daily_words_array = StoredPreferencesValue.getDailyWordsArray("DAILY_WORD_ARRAY", mContext);
        KingsHelper.array_daily_words = new Gson().fromJson(daily_words_array, new TypeToken<List<DailyWords>>() {
        }.getType());

        if (KingsHelper.array_daily_words.size() > 0) {
            DailyWordsActivity.txt_no_data.setVisibility(View.GONE);
            // The new adapter is given array_daily_words, the list built above, rather than the
            // parsed copy. Setting it on the activity's static list view redraws every row from
            // the reloaded data.
            DailyWordsActivity.daily_word_adapter = new DailyWordsAdapter(mContext, R.layout.dailyword_data_row, array_daily_words);
            DailyWordsActivity.daily_words_list.setAdapter(DailyWordsActivity.daily_word_adapter);
            // This adapter is dropped, and the new one opens its own handle.
            sqlite_arabic_dictionary_function_query.close();
        } else {
            // With no words loaded, the list view keeps its current adapter and only the
            // empty-state text is made visible.
            DailyWordsActivity.txt_no_data.setVisibility(View.VISIBLE);
        }
    }
}
