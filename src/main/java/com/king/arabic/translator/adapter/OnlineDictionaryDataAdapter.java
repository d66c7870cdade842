/*
 * Shows dictionary lookup results as online_dict_data_row rows, each with the word, its
 * translation and a meanings text in the app font. Rows are inflated once and their three text
 * views are reused through a ViewHolder tag, and each bind fills them again from the item at that
 * position. The meanings line is hidden when an item has none, so such a row shows only two lines.
 */
package com.king.arabic.translator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;
import com.king.arabic.translator.classes.OnlineDictionaryData;

import java.util.ArrayList;

/**
 * Online dictionary results: the word, one translation and its numbered meanings, if any.
 */
public class OnlineDictionaryDataAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's own list object: getCount and getView read it directly, so its order is the row
     * order.
     */
    ArrayList<OnlineDictionaryData> array_all_apps = new ArrayList<OnlineDictionaryData>();
    public LayoutInflater mInflater;
    Typeface font_type;

    public class ViewHolder {
        TextView txt_word, txt_translation, txt_meanings;
    }

    public OnlineDictionaryDataAdapter(Context context, ArrayList<OnlineDictionaryData> _array_all_apps) {
        super();
        try {
            this.mContext = context;
            this.array_all_apps = _array_all_apps;
            font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.font_path);
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return array_all_apps.size();
    }

    public OnlineDictionaryData getItem(int position) {
        return array_all_apps.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.online_dict_data_row, null);
                holder.txt_word = (TextView) view.findViewById(R.id.online_dict_row_txt_word);
                holder.txt_translation = (TextView) view.findViewById(R.id.online_dict_row_txt_translation);
                holder.txt_meanings = (TextView) view.findViewById(R.id.online_dict_row_txt_meanings);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            OnlineDictionaryData dictionary_data = getItem(position);
            // A null use_in_sentence counts as empty, and whitespace-only text trims to empty, so
            // "  " hides the meanings line just as null does.
            String meanings = dictionary_data.use_in_sentence == null ? "" : dictionary_data.use_in_sentence.trim();

            holder.txt_word.setTypeface(font_type);
            holder.txt_translation.setTypeface(font_type);
            holder.txt_meanings.setTypeface(font_type);
            // english_word and arabic_word are shown as stored, untrimmed, unlike the meanings
            // text.
            holder.txt_word.setText(dictionary_data.english_word);
            holder.txt_translation.setText(dictionary_data.arabic_word);
            holder.txt_meanings.setText(meanings);
            // Set on every bind, because a recycled row may have hidden this line for an earlier
            // item that had no meanings.
            holder.txt_meanings.setVisibility(meanings.length() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
