/*
 * Backs the dictionary search results list, where each row shows a word and its meaning in the
 * order set by the static DictionarySearchActivity.english_to_arabic flag. A tap on a row's speech
 * area reads the English word aloud through the shared HomeActivity.ttsManager, which is created
 * on first use if it is still null. Rows are recycled through a ViewHolder kept in each row's tag.
 * A favourites database handle is opened when the adapter is built.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.arabic.translator.DictionarySearchActivity;
import com.king.arabic.translator.HomeActivity;
import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;
import com.king.arabic.translator.TTSManager;
import com.king.arabic.translator.classes.OfflineDictionaryWords;
import com.king.arabic.translator.sqlite.SQLiteFavouriteQueries;

import java.util.ArrayList;

public class DictionaryDataAdapter extends BaseAdapter {
    OfflineDictionaryWords all_apps_data;
    /**
     * The constructor stores the caller's list itself without copying it, so rows reflect whatever
     * that list holds at the moment each row is bound.
     */
    ArrayList<OfflineDictionaryWords> array_all_apps = new ArrayList<OfflineDictionaryWords>();
    SQLiteFavouriteQueries sqlite_favourite_query;

    int selected_position;
    String speech_text;

    /**
     * rel_speech is the layout with id dict_data_row_no_layout, which serves as the row's speech
     * button.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout;
        RelativeLayout rel_speech;
        TextView txt_word,txt_meaning;
    }
    public LayoutInflater mInflater;
    Typeface font_type;
    private Context mContext;

    public DictionaryDataAdapter(Context mContext, ArrayList<OfflineDictionaryWords> arraylist) {
        try {
            this.mContext = mContext;
            array_all_apps = arraylist;
            font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.font_path);
            sqlite_favourite_query = new SQLiteFavouriteQueries(mContext);
            sqlite_favourite_query.openToRead();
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
    public OfflineDictionaryWords getItem(int position) {
        return array_all_apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            final ViewHolder holder;
            // A row is inflated only when convertView is null; otherwise its holder comes back
            // from the tag. The listener is attached again on each bind so that it captures the
            // current position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dict_search_data_row, null);
                holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.dict_data_row_main_layout);
                holder.rel_speech = (RelativeLayout) convertView.findViewById(R.id.dict_data_row_no_layout);
                holder.txt_word = (TextView) convertView.findViewById(R.id.dict_data_row_txt_word);
                holder.txt_meaning = (TextView) convertView.findViewById(R.id.dict_data_row_txt_meaning);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // all_apps_data is a field overwritten on every bind, so the listener reads its row
            // from the list by position, because by click time the field may hold a different row.
            all_apps_data = getItem(position);

            final String english_word = all_apps_data.english_word.trim();
            final String arabic_word = all_apps_data.arabic_word.trim();
            holder.txt_word.setTypeface(font_type);
            holder.txt_meaning.setTypeface(font_type);

            // The flag is read on every bind, so flipping it and refreshing the list swaps the
            // columns. When it is true, a row for "book" shows "book" first and the Arabic word
            // second; when it is false, the Arabic word comes first.
            if (DictionarySearchActivity.english_to_arabic) {
                holder.txt_word.setText(english_word);
                holder.txt_meaning.setText(arabic_word);
            } else {
                holder.txt_word.setText(arabic_word);
                holder.txt_meaning.setText(english_word);
            }

            holder.rel_speech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_position = position;
                    final String english_word = array_all_apps.get(selected_position).english_word.trim();
                    final String arabic_word = array_all_apps.get(selected_position).arabic_word.trim();

                    // Whatever the direction, the English word is always the one spoken. The same
                    // null check as in the daily-words list creates and stores a TTSManager if
                    // none exists yet.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
