/*
 * Binds a list of items of any type to item_data_row rows, and each subclass only says which text
 * of an item is English and which is Arabic. getView inflates a row once, keeps its views in a
 * ViewHolder tag for reuse, and fills both texts in the app font on every bind. Tapping a row's
 * speech area speaks the English text through the TTS manager held statically by HomeActivity,
 * which it creates if no screen has made one yet.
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

import com.king.arabic.translator.HomeActivity;
import com.king.arabic.translator.KingsHelper;
import com.king.arabic.translator.R;
import com.king.arabic.translator.TTSManager;

import java.util.ArrayList;

/**
 * Shared list adapter of the Learn, Vocabulary and Phrases items. Each row shows the English and
 * Arabic of an item and speaks the English; the activities open a tapped item in WordDetailActivity.
 */
public abstract class ItemDataAdapter<T> extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so the order and contents of that list are what
     * getCount and getView read.
     */
    ArrayList<T> array_all_apps = new ArrayList<T>();
    public LayoutInflater mInflater;
    Typeface font_type;

    public class ViewHolder {
        RelativeLayout rel_speech;
        TextView txt_english_word, txt_arabic_word;
    }

    /**
     * If the font asset or the inflater can't be obtained, the error is only printed and the
     * fields not yet set stay null.
     */
    public ItemDataAdapter(Context context, ArrayList<T> _array_all_apps) {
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

    protected abstract String getEnglish(T item);

    protected abstract String getArabic(T item);

    public int getCount() {
        return array_all_apps.size();
    }

    public T getItem(int position) {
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
                view = mInflater.inflate(R.layout.item_data_row, null);
                holder.rel_speech = (RelativeLayout) view.findViewById(R.id.data_row_speech_layout);
                holder.txt_english_word = (TextView) view.findViewById(R.id.data_row_txt_english_word);
                holder.txt_arabic_word = (TextView) view.findViewById(R.id.data_row_txt_arabic_word);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Both texts are trimmed, so an item stored as " Book " shows and speaks as "Book".
            final String english_word = getEnglish(getItem(position)).trim();
            final String arabic_word = getArabic(getItem(position)).trim();

            holder.txt_english_word.setTypeface(font_type);
            holder.txt_arabic_word.setTypeface(font_type);
            holder.txt_english_word.setText(english_word);
            holder.txt_arabic_word.setText(arabic_word);

            // Set on every bind so a recycled row speaks the item it shows now.
            holder.rel_speech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manager is created here, with an empty second argument, only when it is
                    // still null; later taps from any row reuse it.
                    if (HomeActivity.ttsManager == null) {
                        HomeActivity.ttsManager = new TTSManager();
                        HomeActivity.ttsManager.init(mContext, "");
                    }
                    HomeActivity.ttsManager.initQueue(english_word);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
