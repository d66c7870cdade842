package com.king.arabic.translator.adapter;

import android.content.Context;

import com.king.arabic.translator.classes.LearnData;

import java.util.ArrayList;

/**
 * Learn items of a category, English and Arabic, through the shared ItemDataAdapter.
 */
public class LearnDataAdapter extends ItemDataAdapter<LearnData> {
    public LearnDataAdapter(Context context, ArrayList<LearnData> array_data) {
        super(context, array_data);
    }

    @Override
    protected String getEnglish(LearnData item) {
        return item.learn_data_english;
    }

    @Override
    protected String getArabic(LearnData item) {
        return item.learn_data_arabic_meaning;
    }
}
